/*
 * Downloads one URL into a fixed temporary file for a building, built from destDir, buildingID and
 * ".tmp", and returns that File. A null return becomes onDownloadError in the base class. Besides
 * the destination, it carries a tag, manifest properties and an expected checksum, which it never
 * uses itself. The delegate reads them through the getters after completion.
 */
package quasalix.android.mapp.api.data.downloader;

import quasalix.android.logging.QuasalixLogWrapper;
import quasalix.common.util.FileUtil;
import quasalix.common.util.Objects;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class QuasalixDataDownloader extends QuasalixAbstractDownloader<File> {
	
	private static final QuasalixLogWrapper LOG = QuasalixLogWrapper.getLogger(QuasalixDataDownloader.class);
	
	/**
	 * Size of the BufferedInputStream's buffer. The copy loop reads in separate 1 KB chunks.
	 */
	private static final int SIZE_8KB = (8 * 1024);
	
	private final String mBuildingID;
	private final String mDestDir;
	private final String mTag;
	private final Map<String, String> mManifestProps;
	private final String mExpectedChecksum;

	/* Constructors */
	public QuasalixDataDownloader(final String aBuildingID, final String aURLString, final String aDestDir, 
			final IQuasalixDataDownloaderDelegate<File> aDelegate,
			final String aDownloadTag,
			final Map<String, String> aManifestProperties,
			final String aExpectedChecksum) {
		
		super(aURLString, aDelegate);
		
		mBuildingID = aBuildingID;
		mDestDir = aDestDir;
		mTag = aDownloadTag;
		mManifestProps = aManifestProperties;
		mExpectedChecksum = aExpectedChecksum;
	}
	
	@Override
	protected File doDownload(final String aURL) {
		// Computed before the null check. It is null when the building ID or the destination
		// directory is null, which the check below then catches.
		String savePath = createTempFileName(mBuildingID, mDestDir);
		
		// A null URL, building ID, directory or save path gives a null result, which is reported
		// as a download error.
		if(!Objects.allNonNull(mURL, mBuildingID, mDestDir, savePath)) {
			return null;
		}
		
		InputStream input = null;
		OutputStream output = null;
		File outFile = null;
		
		try {
			// check dest directory 
			File destDirFile = new File(mDestDir);
			// A failure to create the directory is only logged. Opening the FileOutputStream then
			// throws, and the catch returns null.
			if(!destDirFile.exists() && !FileUtil.createDir(destDirFile)) {
				LOG.d("   Error creating dest dir");
			}
			
			// check if tmp file exist and delete it
			outFile = new File(savePath);
			// A leftover temp file, for example a partial one from an earlier failed run, must go
			// first. If deleting it fails, the download is abandoned.
			if (outFile.exists() && !FileUtil.deleteFileOrDirectory(savePath)) {
				LOG.e("Deletion of existing tmp file failed: aborting update [" + savePath + "]");
				return null;
			}
			
			// get InputStream
			URL url = new URL(aURL);
			URLConnection connection = url.openConnection();
			connection.connect();
			input = new BufferedInputStream(url.openStream(), SIZE_8KB);
			
			// get Output Stream
			output = new FileOutputStream(outFile);
			
			// copy data...
			byte buffer[] = new byte[1024];
			
			int n;
			// Copies until read returns -1 (end of stream), writing only the n bytes actually
			// read.
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			
			output.flush();
			
		} catch (Exception e) {
			LOG.e("ERROR: " + e.getMessage(), e);
			return null;
			
		} finally {
			// Each close is tried on its own and its IOException is ignored, so one failed close
			// never stops the other.
			if (output != null) {
				try { output.close(); } catch (IOException ignored) {}
			}
			if (input != null) {
				try { input.close(); } catch (IOException ignored) {}
			}
		}

		return outFile;
	}
	
	
	/**
	 * Returns null when either argument is null. Otherwise the building ID is joined to the
	 * directory through FileUtil.appendPathComponent and ".tmp" is appended, so each building
	 * always reuses the same temp name.
	 */
	private String createTempFileName(final String aBuildingID, final String aDestDir) {
		
		if(!Objects.allNonNull(aBuildingID, aDestDir)) {
			LOG.d("WARN: bldID or destDir null - unable to generate savepath");
			return null;
		}
		
		String tempSavePath = FileUtil.appendPathComponent(aDestDir, aBuildingID);
		tempSavePath += ".tmp";
		
		return tempSavePath;
	}
	
	/* Properties */ 
	public String getBuildingID() {
		return mBuildingID;
	}
	
	public String getTag() {
		return mTag;
	}
	
	public Map<String, String> getManifestProps() {
		return mManifestProps;
	}
	
	public String getExpectedChecksum() {
		return mExpectedChecksum;
	}
}
