/*
 * Unpacks a zip archive into a destination directory, either from an app asset opened through an
 * AssetManager or from a File, with the unpacking itself done by ZipUtil.
 */
package quasalix.android.util;

import quasalix.common.util.Objects;
import quasalix.common.util.ZipUtil;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class AndroidZipUtil {
	
	/** class logger */
	private static final Logger LOG = Logger.getLogger(AndroidZipUtil.class);
	
	/**
	 * Hidden constructor
	 */
	private AndroidZipUtil() {
		// hidden
	}
	
	public static boolean extractZipFile(String aZipFilePath, String aDestPath, AssetManager aAssetManager) {
		// Any null argument returns false without opening anything; an exception while opening or
		// unpacking is logged at debug level and also yields false.
		if (Objects.allNonNull(aZipFilePath, aDestPath, aAssetManager)) {
			InputStream assetInStr = null;
			try {
				assetInStr = aAssetManager.open(aZipFilePath);
				return ZipUtil.extractZipFile(assetInStr, aDestPath);
			} catch (Exception e) {
				LOG.debug("ERROR unpacking [" + aZipFilePath + "]: " + e.getMessage());
			} finally {
				// The finally block closes the asset stream on every path, including after ZipUtil
				// returns; an error while closing is ignored.
				if (assetInStr != null) {
					try {
						assetInStr.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return false;
	}
	
	public static boolean extractZipFile(File aData, String destPath) {
		return ZipUtil.extractZipFile(aData, destPath);	
	}
}
