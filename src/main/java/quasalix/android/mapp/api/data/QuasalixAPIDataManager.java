/*
 * Keeps per-building content on device storage and refreshes it from a server on a timer. At
 * construction it prepares the storage directory, unpacking a bundled asset archive when the
 * directory is new for this API version, and then schedules the first update check. Each check
 * walks the configured buildings one at a time through an asynchronous chain: version manifest,
 * data archive, resources archive, positioning archive and then an image set. Each downloader's
 * callback starts the next step, or the next building. Installed versions are subdirectories named
 * by version, and the highest name counts as current; when the queue empties, delegates are told
 * which buildings changed and the next check is scheduled.
 */
package quasalix.android.mapp.api.data;

import quasalix.android.logging.QuasalixLogWrapper;
import quasalix.android.mapp.api.QuasalixDataConfig;
import quasalix.android.mapp.api.data.downloader.QuasalixAbstractDownloader;
import quasalix.android.mapp.api.data.downloader.QuasalixDataDownloader;
import quasalix.android.mapp.api.data.downloader.QuasalixResourceSetDownloadResults;
import quasalix.android.mapp.api.data.downloader.QuasalixResourceSetDownloader;
import quasalix.android.mapp.api.data.downloader.QuasalixVersionInfoDownloader;
import quasalix.android.mapp.api.data.downloader.IQuasalixDataDownloaderDelegate;
import quasalix.android.mapp.api.data.downloader.IQuasalixResourceSetDownloaderDelegate;
import quasalix.android.util.AndroidZipUtil;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.util.FileUtil;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;
import quasalix.mapp.internal.ifaces.IDataManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public getters resolve paths under the app's files directory, laid out as
 * QuasalixAPI/<buildingID>/<kind>/<version>. The timer task starts the update chain on the UI
 * thread, and downloader callbacks then carry it forward one step at a time.
 */
public class QuasalixAPIDataManager implements IDataManager {

	private static final QuasalixLogWrapper			LOG									= QuasalixLogWrapper.getLogger(QuasalixAPIDataManager.class);

	/**
	 * Only logged at startup and returned by getVersionString. The API version stamp uses the
	 * constructor's version argument instead.
	 */
	private static final String						DATAMANAGER_VERSION					= "1.43.20160902";

	private static final boolean					DANGER_FORCE_DATADIR_DELETE			= false;

	/**
	 * Type tags handed to QuasalixDataDownloader, one for each archive kind in the update chain.
	 */
	private static final String						DOWNLOAD_TYPE_DATA					= "data";
	private static final String						DOWNLOAD_TYPE_RESOURCES				= "resources";
	private static final String						DOWNLOAD_TYPE_POSDB					= "posdb";

	/**
	 * Root subdirectory under the app's files directory. It is deleted wholesale when the stamp
	 * file for the current API version is missing.
	 */
	private static final String						QUASALIX_API_SUBDIRNAME				= "QuasalixAPI";
	private static final String						API_CONTENTS_DIR					= "QuasalixAPIContent";
	/**
	 * Zip asset unpacked into the root directory, only when that directory is first created.
	 */
	private static final String						RESOURCE_FILE						= "QuasalixAPIBundle.smf";

	/**
	 * Per-building subdirectory names. Data, resources and positioning each hold one subdirectory
	 * per installed version, while storeinfo is used directly, without a version level.
	 */
	private static final String						STOREIMAGES_DIR						= "storeinfo";
	private static final String						DATA_DIR							= "data";
	private static final String						RESOURCES_DIR						= "resources";
	private static final String						POSITIONING_DB_DIR					= "positioning";

	/**
	 * Fixed external path outside app storage. It is wiped together with the root directory and
	 * receives a copy of nao.kml during first init.
	 */
	@SuppressLint("SdCardPath")
	private static final String						NAO_DIR_NAME						= "/sdcard/.nao";
	private static final String						NAO_KMLFILE_NAME					= "nao.kml";

	/**
	 * Keys of the version manifest. MANIFEST names the JSON object that holds the others; each
	 * archive kind has a version, a URL and a checksum key, while imgU gives only a URL for the
	 * image set.
	 */
	private static final String						JSONKEY_VERSIONMANIFEST				= "MANIFEST";
	private static final String						JSONKEY_DATA_VERSION				= "dataV";
	private static final String						JSONKEY_DATA_URL					= "dataU";
	private static final String						JSONKEY_DATA_CHECKSUM				= "dataC";
	private static final String						JSONKEY_RESOURCE_VERSION			= "resV";
	private static final String						JSONKEY_RESOURCE_URL				= "resU";
	private static final String						JSONKEY_RESOURCE_CHECKSUM			= "resC";
	private static final String						JSONKEY_IMAGESET_URL				= "imgU";
	private static final String						JSONKEY_POSDB_VERSION				= "posV";
	private static final String						JSONKEY_POSDB_URL					= "posU";
	private static final String						JSONKEY_POSDB_CHECKSUM				= "posC";

	/**
	 * Listeners consulted before each building check and told about new data. Being a HashSet, it
	 * ignores duplicates and gives no fixed call order.
	 */
	private final Set<IQuasalixDataManagerDelegate>	mDataDelegates;

	private final Context							mParentContext;
	/**
	 * The wrapper is used only for path lookup through getFilesDir. The raw context supplies the
	 * assets and the Activity used by the timer task.
	 */
	private final ContextWrapper					mParentContextWrapper;

	/**
	 * Static, so shared by every instance. It is reassigned after every run, because each Timer is
	 * cancelled and a fresh one is created for the next delay.
	 */
	private static Timer							mUpdateCheckTimer;

	private final QuasalixDataConfig					mDataConfig;
	private final String							mAPIVersion;

	/**
	 * Buildings still to check in the current run. It is rebuilt from the config when each run
	 * starts and drained by checkNextBuildingForUpdates.
	 */
	private Queue<String>							mBuildingIDsToCheck;
	/**
	 * Records, per run, each building for which at least one archive was verified and unpacked.
	 * Only true values are ever stored, and the map is null until the first run starts.
	 */
	private Map<String, Boolean>					mBuildingUpdateRegister;

	/**
	 * Routes the manifest download's outcome into the update chain. A completion continues with
	 * this building's data step; an error moves on to the next building.
	 */
	private final IQuasalixDataDownloaderDelegate<String>	mVersionDLDelegate			= new IQuasalixDataDownloaderDelegate<String>() {

																						@Override
																						public void dataDownloadComplete(String aVersionDataString,
																								QuasalixAbstractDownloader<String> aDownloader) {
																							versionInfoDownloadCompleted(aVersionDataString, aDownloader);
																						}

																						@Override
																						public void dataDownloadError(String aErrorMsg,
																								QuasalixAbstractDownloader<String> aDownloader) {
																							versionInfoDownloadError(aErrorMsg, aDownloader);
																						}

																					};

	/**
	 * Callbacks for the data archive. The success path unpacks it, and both paths go on to the
	 * resources step.
	 */
	private final IQuasalixDataDownloaderDelegate<File>	mDataDLDelegate				= new IQuasalixDataDownloaderDelegate<File>() {

																						@Override
																						public void dataDownloadComplete(File aDownloaded,
																								QuasalixAbstractDownloader<File> aDownloader) {
																							buildingDataDownloadCompleted(aDownloaded, aDownloader);
																						}

																						@Override
																						public void dataDownloadError(String aErrMessage,
																								QuasalixAbstractDownloader<File> aDownloader) {
																							buildingDataDownloadError(aErrMessage, aDownloader);
																						}

																					};

	/**
	 * Callbacks for the resources archive; both paths go on to the positioning step.
	 */
	private final IQuasalixDataDownloaderDelegate<File>	mResourceDLDelegate			= new IQuasalixDataDownloaderDelegate<File>() {

																						@Override
																						public void dataDownloadComplete(File aDownloaded,
																								QuasalixAbstractDownloader<File> aDownloader) {
																							resourceDownloadCompleted(aDownloaded, aDownloader);
																						}

																						@Override
																						public void dataDownloadError(String aErrMessage,
																								QuasalixAbstractDownloader<File> aDownloader) {
																							resourceDownloadError(aErrMessage, aDownloader);
																						}

																					};

	/**
	 * Callbacks for the positioning archive; both paths go on to the image step.
	 */
	private final IQuasalixDataDownloaderDelegate<File>	mPosDBDLDelegate			= new IQuasalixDataDownloaderDelegate<File>() {

																						@Override
																						public void dataDownloadComplete(File aDownloaded,
																								QuasalixAbstractDownloader<File> aDownloader) {
																							posDBDownloadCompleted(aDownloaded, aDownloader);
																						}

																						@Override
																						public void dataDownloadError(String aErrMessage,
																								QuasalixAbstractDownloader<File> aDownloader) {
																							posDBDownloadError(aErrMessage, aDownloader);
																						}

																					};

	/**
	 * Callbacks for the image set, which is the last step for a building; both outcomes lead to
	 * the next building. Null results are dropped here without further action.
	 */
	private final IQuasalixResourceSetDownloaderDelegate	mResourceSetDownloaderDelegate	= new IQuasalixResourceSetDownloaderDelegate() {

																						@Override
																						public void downloadError(QuasalixResourceSetDownloadResults results) {
																							if (results != null) {
																								imageDownloadError(results);
																							}
																						}

																						@Override
																						public void downloadComplete(QuasalixResourceSetDownloadResults results) {
																							if (results != null) {
																								imageDownloadCompleted(results);
																							}
																						}

																					};

	/**
	 * Private; instances are built through getInstance. Directory init runs synchronously before
	 * the first check is scheduled, so the first check sees the unpacked bundle. The configured
	 * initial delay is in seconds, e.g. 30 becomes 30000 ms.
	 */
	private QuasalixAPIDataManager(final Context aContext, final QuasalixDataConfig aDataConfig, final String aAPIVersion) {
		super();
		LOG.d("********* INIT ABUZZAPI DATA MANAGER [" + DATAMANAGER_VERSION + "] *********");
		mParentContext = aContext;
		mParentContextWrapper = new ContextWrapper(mParentContext);
		mDataConfig = aDataConfig;
		// Empty until the first run; startBuildingUpdateChecks replaces it with the configured
		// buildings.
		mBuildingIDsToCheck = new LinkedList<String>();
		mDataDelegates = new HashSet<IQuasalixDataManagerDelegate>();
		mAPIVersion = aAPIVersion;
		doDataDirInit(mAPIVersion);
		mUpdateCheckTimer = scheduleDelayedTask(createNewUpdateCheckTimerTask(), mDataConfig.getInitialUpdateCheckDelayInSecs() * 1000L);
	}

	/**
	 * Creates a new Timer for each task instead of reusing one, because a cancelled Timer cannot
	 * schedule again. Returns null when scheduling throws, for example on a negative delay.
	 */
	private Timer scheduleDelayedTask(final TimerTask aTask, final long aDelayMS) {
		Timer newTimer = new Timer();
		try {
			newTimer.schedule(aTask, aDelayMS);
		} catch (Exception e) {
			LOG.e("Exception caught scheduling delayed task: " + e.getMessage(), e);
			newTimer = null;
		}
		return newTimer;
	}

	/**
	 * The task runs on the Timer's own thread and only posts startBuildingUpdateChecks to the UI
	 * thread. The cast requires the context to be an Activity; if it fails, the catch only logs it
	 * and no check runs.
	 */
	private TimerTask createNewUpdateCheckTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				try {
					LOG.d("---UPDATE CHECK---");
					((Activity) mParentContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startBuildingUpdateChecks();
						}
					});
				} catch (Throwable e) {
					LOG.w("Error caught running TimerTask: " + e.getMessage(), e);
				}
			}
		};
	}

	/**
	 * A missing stamp file for this API version means no root directory for this version exists,
	 * so the root and the NAO directory are removed. The root is then recreated only if absent,
	 * and only in that case are the stamp written, the bundled archive unpacked and nao.kml
	 * staged. An existing root is left as it is.
	 */
	private void doDataDirInit(final String apiVersion) {
		final String quasalixDataDirPath = getPathToQuasalixDataDir(mParentContextWrapper);
		if (quasalixDataDirPath != null && (mParentContext != null)) {
			final File quasalixDataDir = new File(quasalixDataDirPath);
			final boolean apiVersionStampExists = apiVersionStampExists(apiVersion, mParentContextWrapper);
			if (!apiVersionStampExists) {
				LOG.d("** Refreshing base Quasalix dir");
				// Removing the root also removes older stamp files, because stamps are kept inside
				// it.
				FileUtil.recursiveDelete(quasalixDataDir);
				FileUtil.recursiveDelete(new File(NAO_DIR_NAME));
			}
			if (!quasalixDataDir.exists()) {
				LOG.d("Creating QuasalixAPI data dir");
				if (!quasalixDataDir.mkdirs()) {
					LOG.e("   ERROR: error creating QuasalixAPI data dir! Bailing on data init");
				} else {
					LOG.d("   OK");
					// The stamp is written before unpacking, so a failed unpack is not retried on
					// the next start.
					writeAPIVersionStamp(apiVersion, mParentContextWrapper);
					LOG.d("   Unpacking API resources..." + API_CONTENTS_DIR);
					final AssetManager assetManager = mParentContext.getAssets();
					// Unpacks straight into the root, so the archive's entries land directly under
					// QuasalixAPI, where the path getters look.
					if (AndroidZipUtil.extractZipFile(RESOURCE_FILE, quasalixDataDirPath, assetManager)) {
						LOG.d("      Resources unpacked.");
					} else {
						LOG.e("      ERROR: error while unpacking resources!");
					}
					// special case to stage the nao file
					if (getSupportedBuildingIDs().size() > 0) {
						String buildingID = getSupportedBuildingIDs().iterator().next();
						String naoFileSrcPath = getCurrentNAOKMLFilePathForBuildingID(buildingID);
						String naoDestFilePath = FileUtil.appendPathComponent(NAO_DIR_NAME, NAO_KMLFILE_NAME);
						if (!FileUtil.fileOrDirectoryExists(NAO_DIR_NAME) && FileUtil.fileExists(naoFileSrcPath)) {
							LOG.d("   Init nao.kml file: src=" + naoFileSrcPath + " dest=" + naoDestFilePath);
							FileUtil.createDir(new File(NAO_DIR_NAME));
							boolean copySuccess = FileUtil.copy(naoFileSrcPath, naoDestFilePath);
							LOG.d(copySuccess ? "    ok" : "    failed");
						}
					}
				}
			} else {
				LOG.d("   Base data dir exists");
			}
		} else {
			LOG.e("ERROR: got null for path to QuasalixAPI data dir");
		}
	}

	/**
	 * Sorts a copy using String natural order and returns the last entry, or null for a null or
	 * empty list. The order is character by character: between 10 and 9 the result is 9, and
	 * between 1.2 and 1.10 it is 1.2.
	 */
	private String findHighestStringByAlphaOrder(final List<String> aSrcArray) {
		String highestFile = null;
		if (!CollectionUtils.isNullOrEmpty(aSrcArray)) {
			List<String> srcCopy = new ArrayList<String>(aSrcArray);
			Collections.sort(srcCopy);
			highestFile = srcCopy.get(srcCopy.size() - 1);
		}
		return highestFile;
	}

	/**
	 * Returns the full path of the highest-named subdirectory. It returns null when the base is
	 * null or has no subdirectories, which is how a kind with nothing installed reports itself.
	 */
	private String findHighestSubdirectoryInPath(final String aBasePath) {
		String foundDataPath = null;
		if (aBasePath != null) {
			List<String> subdirsInBasePath = FileUtil.getSubsdirectories(aBasePath);
			String highestVersionSubdir = findHighestStringByAlphaOrder(subdirsInBasePath);
			if (highestVersionSubdir != null) {
				foundDataPath = FileUtil.appendPathComponent(aBasePath, highestVersionSubdir);
			}
		}
		return foundDataPath;
	}

	/**
	 * Null only when the wrapper is null. getFilesDir gives the app's private files directory.
	 */
	private static String getPathToParentDataDir(final ContextWrapper aParentContextWrapper) {
		String parentDataDir = null;
		if (aParentContextWrapper != null) {
			final File appDataDir = aParentContextWrapper.getFilesDir();
			parentDataDir = appDataDir.getAbsolutePath();
		}
		return parentDataDir;
	}

	/**
	 * Root directory path that every building path getter builds on.
	 */
	private static String getPathToQuasalixDataDir(final ContextWrapper aParentContextWrapper) {
		final String parentDataPath = getPathToParentDataDir(aParentContextWrapper);
		return parentDataPath != null ? FileUtil.appendPathComponent(parentDataPath, QUASALIX_API_SUBDIRNAME) : null;
	}

	/**
	 * Per-kind base directories: <root>/<buildingID>/data here, and the same for resources,
	 * storeinfo and positioning below. Each is null when the building ID is null.
	 */
	private String getPathToBaseDataDir(final String aBuildingID) {
		String baseDataPath = null;
		final String quasalixBaseDir = getPathToQuasalixDataDir(mParentContextWrapper);
		if (quasalixBaseDir != null && (buildingIDIsOK(aBuildingID))) {
			baseDataPath = FileUtil.appendPathComponent(quasalixBaseDir, aBuildingID, DATA_DIR);
		}
		return baseDataPath;
	}

	private String getPathToBaseResourcesDirForBuildingID(final String aBuildingID) {
		String baseResourcesPath = null;
		final String quasalixBaseDir = getPathToQuasalixDataDir(mParentContextWrapper);
		if (quasalixBaseDir != null && (buildingIDIsOK(aBuildingID))) {
			baseResourcesPath = FileUtil.appendPathComponent(quasalixBaseDir, aBuildingID, RESOURCES_DIR);
		}
		return baseResourcesPath;
	}

	private String getPathToBaseStoreImagesDirForBuildingID(final String aBuildingID) {
		String storeImageDir = null;
		final String quasalixBaseDir = getPathToQuasalixDataDir(mParentContextWrapper);
		if (quasalixBaseDir != null && (buildingIDIsOK(aBuildingID))) {
			storeImageDir = FileUtil.appendPathComponent(quasalixBaseDir, aBuildingID, STOREIMAGES_DIR);
		}
		return storeImageDir;
	}

	private String getPathToBasePosDBDirForBuildingID(final String aBuildingID) {
		String basePosDBDir = null;
		final String quasalixBaseDir = getPathToQuasalixDataDir(mParentContextWrapper);

		if (quasalixBaseDir != null && (buildingIDIsOK(aBuildingID))) {
			basePosDBDir = FileUtil.appendPathComponent(quasalixBaseDir, aBuildingID, POSITIONING_DB_DIR);
		}
		return basePosDBDir;
	}

	/**
	 * Current resources directory, chosen as the highest-named version subdirectory; null when
	 * none is installed.
	 */
	@Override
	public String getCurrentResourcesDirPathForBuildingID(final String aBuildingID) {
		final String baseResourcesDir = getPathToBaseResourcesDirForBuildingID(aBuildingID);
		return baseResourcesDir != null && (buildingIDIsOK(aBuildingID)) ? findHighestSubdirectoryInPath(baseResourcesDir) : null;
	}

	/**
	 * Same rule for data: version subdirectories 5 and 7 under data give .../data/7.
	 */
	@Override
	public String getCurrentDataDirPathForBuildingID(final String aBuildingID) {
		final String baseDataDir = getPathToBaseDataDir(aBuildingID);
		return baseDataDir != null && (buildingIDIsOK(aBuildingID)) ? findHighestSubdirectoryInPath(baseDataDir) : null;
	}

	@Override
	public String getCurrentPosDBDirPathForBuildingID(final String aBuildingID) {
		final String basePosDBDir = getPathToBasePosDBDirForBuildingID(aBuildingID);
		return basePosDBDir != null && (buildingIDIsOK(aBuildingID)) ? findHighestSubdirectoryInPath(basePosDBDir) : null;
	}

	/**
	 * Path to nao.kml inside the current positioning version. The file itself may not exist.
	 */
	@Override
	public String getCurrentNAOKMLFilePathForBuildingID(String aBuildingID) {
		String currPosDBDir = getCurrentPosDBDirPathForBuildingID(aBuildingID);
		return (currPosDBDir != null && (buildingIDIsOK(aBuildingID))) ? FileUtil.appendPathComponent(currPosDBDir, "nao.kml") : null;
	}

	/**
	 * Not versioned: the image set downloader writes straight into this base directory.
	 */
	@Override
	public String getCurrentStoreImageDirPathForBuildingID(final String aBuildingID) {
		return getPathToBaseStoreImagesDirForBuildingID(aBuildingID);
	}

	/**
	 * Version strings are the names of the current subdirectories. These are the values sent to
	 * the server and compared with the manifest.
	 */
	@Override
	public String getCurrentDataVersionStringForBuildingID(final String aBuildingID) {
		return FileUtil.lastPathComponentOf(getCurrentDataDirPathForBuildingID(aBuildingID));
	}

	@Override
	public String getCurrentResourceVersionStringForBuildingID(final String aBuildingID) {
		return FileUtil.lastPathComponentOf(getCurrentResourcesDirPathForBuildingID(aBuildingID));
	}

	@Override
	public String getCurrentPosDBVersionStringForBuildingID(String aBuildingID) {
		return FileUtil.lastPathComponentOf(getCurrentPosDBDirPathForBuildingID(aBuildingID));
	}

	/**
	 * The only check applied to building IDs is that they are non-null.
	 */
	private static boolean buildingIDIsOK(final String aBuildingID) {
		return aBuildingID != null;
	}

	public static String getVersionString() {
		return DATAMANAGER_VERSION;
	}

	/**
	 * Appends the API version and the three installed version strings to the configured URL as
	 * query parameters. For example, base U, API 2, data 7, resources 3 and positioning 4 give
	 * U?v=2&d=7&r=3&p=4.
	 */
	private String getVersionInfoURLForBuildingID(final String aBuildingID) {
		return buildingIDIsOK(aBuildingID) ? StringUtil.safeFormat("%s?v=%s&d=%s&r=%s&p=%s",
				mDataConfig.getVersionInfoURLForBuilding(aBuildingID), mAPIVersion, getCurrentDataVersionStringForBuildingID(aBuildingID),
				getCurrentResourceVersionStringForBuildingID(aBuildingID), getCurrentPosDBVersionStringForBuildingID(aBuildingID)) : null;
	}

	private Set<String> getSupportedBuildingIDs() {
		return mDataConfig.getSupportedBuildingIDs();
	}

	/**
	 * Null delegates are dropped. Registering the same delegate again has no effect because the
	 * delegates are kept in a set.
	 */
	public void registerDataManagerDelegate(final IQuasalixDataManagerDelegate aDelegate) {
		if (aDelegate != null) {
			mDataDelegates.add(aDelegate);
		}
	}

	public void removeDataManagerDelegate(final IQuasalixDataManagerDelegate aDelegate) {
		if (aDelegate != null) {
			mDataDelegates.remove(aDelegate);
		}
	}

	/**
	 * Returns true only if every step passes: all arguments are non-null, the MD5 matches, the
	 * version names a real subdirectory, extraction succeeds and the archive file is deleted. A
	 * checksum mismatch stops before anything is written.
	 */
	private boolean saveAndUnpackDownloaderData(final File aData, final String aDestDir, final String aBuildingID, final String aVersionString,
			final String aExpectedChecksum) {
		boolean success = true;
		if (Objects.allNonNull(aData, aDestDir, aBuildingID, aVersionString, aExpectedChecksum)) {
			if (!FileUtil.validateMD5(aData, aExpectedChecksum)) {
				LOG.d("   ERROR: checksum mismatch");
				success = false;
			} else {
				// unpack into a subdirectory named after the version
				final String destPath = FileUtil.appendPathComponent(aDestDir, aVersionString);
				// Guards the join against version strings such as .. or strings with separators,
				// which would resolve outside the base directory.
				if (!isSubdirectoryOf(aDestDir, destPath)) {
					LOG.d("   ERROR: version string does not name a subdirectory: " + aVersionString);
					success = false;
				} else if (!AndroidZipUtil.extractZipFile(aData, destPath)) {
					success = false;
				} else if (!aData.delete()) {
					success = false;
				}
			}
		} else {
			LOG.d("ERROR: Error unpacking file; one or more required args is null");
			success = false;
		}
		return success;
	}

	/**
	 * Compares canonical paths, so .. segments and links are resolved first. With base /f/data,
	 * version 7 gives /f/data/7 and passes, while ../x gives /f/x and . gives /f/data itself, and
	 * both fail the prefix test. Any IOException counts as false.
	 */
	private static boolean isSubdirectoryOf(final String aBaseDir, final String aPath) {
		try {
			final String basePath = new File(aBaseDir).getCanonicalPath();
			final String path = new File(aPath).getCanonicalPath();
			return path.startsWith(basePath + File.separator) && path.length() > basePath.length() + 1;
		} catch (final IOException e) {
			return false;
		}
	}

	/**
	 * Returns true when nothing is installed yet (current is null) and false when the candidate is
	 * null. Otherwise it returns StringUtil.areOrderedAscending with the current version first. So
	 * with no data installed, any manifest version starts a download.
	 */
	private static boolean checkIfVersionStringIsNewer(final String aStringToBeTested, final String aStringToTestAgainst) {
		return aStringToTestAgainst != null ? aStringToBeTested != null ? StringUtil.areOrderedAscending(aStringToTestAgainst, aStringToBeTested)
				: false
				: true;
	}

	/**
	 * The stamp path is <root>/<apiVersion>.txt, or null when either the version or the root is
	 * missing.
	 */
	private String getAPIVersionStampFilename(final String aVersion, final ContextWrapper aParentContextWrapper) {
		String versionStampFilename = null;
		final String baseDataPath = getPathToQuasalixDataDir(aParentContextWrapper);
		if (aVersion != null && baseDataPath != null) {
			final String versionFilename = aVersion + ".txt";
			versionStampFilename = FileUtil.appendPathComponent(baseDataPath, versionFilename);
		}
		return versionStampFilename;
	}

	private boolean apiVersionStampExists(final String aVersion, final ContextWrapper aParentContextWrapper) {
		final String versionStampFileFullPath = getAPIVersionStampFilename(aVersion, aParentContextWrapper);
		return versionStampFileFullPath != null ? FileUtil.fileExists(versionStampFileFullPath) : false;
	}

	/**
	 * Creates an empty stamp file. Returns true if the stamp already existed or was created now.
	 */
	private boolean writeAPIVersionStamp(final String aVersion, final ContextWrapper aParentContextWrapper) {
		boolean result = false;
		if (apiVersionStampExists(aVersion, aParentContextWrapper)) {
			result = true;
		} else {
			final String versionStampFileFullPath = getAPIVersionStampFilename(aVersion, aParentContextWrapper);
			if (versionStampFileFullPath != null) {
				try {
					final File versionFile = new File(versionStampFileFullPath);
					result = versionFile.createNewFile();
				} catch (final IOException e) {
					LOG.d("Error creating API version stamp: " + versionStampFileFullPath);
				}
			}
		}
		return result;
	}

	// Updates are started when the update check timer fires. Checks each BuildingID in turn with URL in config, possibly downloads new Data and Resources.
	// When all updates are finished calls buildingUpdatesFinished(), which schedules the next check.
	// Started from timer firing only; the timer is cancelled here so a new run isn't started until the current one is finished
	// and checkNextBuildingForUpdates() finds the buildingIDsToCheck queue empty
	private void startBuildingUpdateChecks() {
		// With no supported buildings nothing happens, and no timer is scheduled again, since only
		// buildingUpdatesFinished reschedules.
		if (!CollectionUtils.isNullOrEmpty(getSupportedBuildingIDs())) {
			if (mUpdateCheckTimer != null) {
				mUpdateCheckTimer.cancel();
				mUpdateCheckTimer.purge();
			}
			// Snapshot of the configured buildings in the Set's iteration order. Config changes
			// made during a run take effect on the next run.
			mBuildingIDsToCheck = new LinkedList<String>(getSupportedBuildingIDs());
			// A fresh register for each run, so notifications cover only this run's updates.
			mBuildingUpdateRegister = new HashMap<String, Boolean>(mBuildingIDsToCheck.size());
			checkNextBuildingForUpdates();
		}
	}

	/**
	 * Each call handles one building and then returns; the rest of the chain resumes from
	 * downloader callbacks. Suppressed buildings recurse straight into the next one, so a run in
	 * which every building is suppressed ends synchronously.
	 */
	private void checkNextBuildingForUpdates() {
		if (!CollectionUtils.isNullOrEmpty(mBuildingIDsToCheck)) {
			String nextBuildingID = mBuildingIDsToCheck.poll();
			// check each delegate for disabling updates for this buildingID
			boolean updatesDisabledByDelegates = false;
			// A single delegate returning false suppresses the whole building, including the
			// delegates' updateExternalData step for it.
			for (IQuasalixDataManagerDelegate dlgt : mDataDelegates) {
				if (!dlgt.dataCheckingEnabledForBuildingID(nextBuildingID)) {
					updatesDisabledByDelegates = true;
					break;
				}
			}
			if (updatesDisabledByDelegates) {
				LOG.d("Update checking suppressed for bID [" + nextBuildingID + "]. Skipping");
				checkNextBuildingForUpdates();
			} else {
				downloadVersionInfoForBuildingID(nextBuildingID);
			}
		} else {
			// nothing left to check. Exit
			buildingUpdatesFinished();
		}
	}

	/**
	 * The reply arrives through mVersionDLDelegate in versionInfoDownloadCompleted or
	 * versionInfoDownloadError.
	 */
	private void downloadVersionInfoForBuildingID(final String aBuildingID) {
		final String dataInfoURL = getVersionInfoURLForBuildingID(aBuildingID);
		final QuasalixVersionInfoDownloader downloader = new QuasalixVersionInfoDownloader(aBuildingID, dataInfoURL, mVersionDLDelegate);
		downloader.execute();
	}

	/**
	 * Expects a JSON body with a MANIFEST object whose values are read as strings. On success the
	 * data step takes over, and the early return stops this building from also being skipped. Null
	 * input, a downloader of another type or bad JSON all move on to the next building.
	 */
	private void versionInfoDownloadCompleted(final String aVersionDataString, final QuasalixAbstractDownloader<String> aDownloader) {
		if (Objects.allNonNull(aVersionDataString, aDownloader)) {
			QuasalixVersionInfoDownloader versionDownloader = Objects.tryCast(aDownloader, QuasalixVersionInfoDownloader.class);
			if (versionDownloader != null) {
				// build a parameter map from the manifest and check it for updates
				try {
					JSONObject baseJSONObj = new JSONObject(aVersionDataString).getJSONObject(JSONKEY_VERSIONMANIFEST);
					Map<String, String> manifestParams = new HashMap<String, String>();
					@SuppressWarnings("unchecked")
					Iterator<String> jsonKeys = baseJSONObj.keys();
					while (jsonKeys.hasNext()) {
						String key = jsonKeys.next();
						manifestParams.put(key, baseJSONObj.getString(key));
					}
					doDataUpdateIfNeededForBuildingID(versionDownloader.getBuildingID(), manifestParams);
					return;
				} catch (JSONException e) {
					LOG.e("Error extracting version info for building " + versionDownloader.getBuildingID());
				}
			}
		} else {
			LOG.d("   Null result in version info returned. Proceeding to next building");
		}
		checkNextBuildingForUpdates();
	}

	private void versionInfoDownloadError(final String aErrorMsg, final QuasalixAbstractDownloader<String> aDownloader) {
		LOG.d("Version info download error: " + aErrorMsg);
		checkNextBuildingForUpdates();
	}

	/**
	 * Compares the manifest's dataV with the installed data version. If it is newer, downloads
	 * dataU into the building's data base directory, carrying the manifest along so later steps
	 * can read it. Otherwise, or when either argument is null, it goes straight to the resources
	 * step.
	 */
	private void doDataUpdateIfNeededForBuildingID(final String aBuildingID, final Map<String, String> aManifestProps) {
		if (Objects.allNonNull(aBuildingID, aManifestProps)) {
			final String latestDataVersion = aManifestProps.get(JSONKEY_DATA_VERSION);
			String currentDataVersion = getCurrentDataVersionStringForBuildingID(aBuildingID);
			if (checkIfVersionStringIsNewer(latestDataVersion, currentDataVersion)) {
				LOG.d("Downloading new data version [" + latestDataVersion + "]");
				// start download with updated URL
				final String dataURL = aManifestProps.get(JSONKEY_DATA_URL);
				final String dataChecksum = aManifestProps.get(JSONKEY_DATA_CHECKSUM);
				// The downloader keeps the building ID, manifest and checksum, so the completion
				// callback can find them without any shared state.
				final QuasalixDataDownloader dataDownloader = new QuasalixDataDownloader(aBuildingID, dataURL, getPathToBaseDataDir(aBuildingID),
						mDataDLDelegate, DOWNLOAD_TYPE_DATA, aManifestProps, dataChecksum);
				// start download
				dataDownloader.execute();
				return; // triggers doResourceUpdateIfNeededForBuildingID() after DL finishes
			} else {
				LOG.d("Local data version up to date [" + currentDataVersion + "]");
			}
		}
		doResourceUpdateIfNeededForBuildingID(aBuildingID, aManifestProps);
	}

	/**
	 * Unpacks into data/<dataV> and marks the building as updated on success. Either way, the
	 * resources step runs next with the same manifest. A null file or downloader moves on to the
	 * next building.
	 */
	private void buildingDataDownloadCompleted(final File aData, final QuasalixAbstractDownloader<File> aDownloader) {
		if (Objects.allNonNull(aData, aDownloader)) {
			QuasalixDataDownloader dataDownloader = Objects.tryCast(aDownloader, QuasalixDataDownloader.class);
			if (Objects.allNonNull(dataDownloader, dataDownloader.getManifestProps())) {
				final String buildingID = dataDownloader.getBuildingID();
				final Map<String, String> manifestProps = dataDownloader.getManifestProps();
				final String versionString = manifestProps.get(JSONKEY_DATA_VERSION);
				final String expectedChecksum = dataDownloader.getExpectedChecksum();
				if (!saveAndUnpackDownloaderData(aData, getPathToBaseDataDir(buildingID), buildingID, versionString, expectedChecksum)) {
					LOG.d("Error saving and unpacking data");
				} else {
					mBuildingUpdateRegister.put(buildingID, true);
				}
				doResourceUpdateIfNeededForBuildingID(buildingID, manifestProps);
				return;
			}
		} else {
			LOG.d("ERROR: data or downloader are null");
		}
		checkNextBuildingForUpdates();
	}

	/**
	 * Goes on to the resources step, so a failed data download does not block resources,
	 * positioning or images.
	 */
	private void buildingDataDownloadError(final String aErrorMsg, final QuasalixAbstractDownloader<File> aDownloader) {
		LOG.d("Building data download error: " + aErrorMsg);
		QuasalixDataDownloader dataDownloader = Objects.tryCast(aDownloader, QuasalixDataDownloader.class);
		doResourceUpdateIfNeededForBuildingID(dataDownloader.getBuildingID(), dataDownloader.getManifestProps());
	}

	/**
	 * Same pattern for resources: a download starts only when resV is present and newer than the
	 * installed resources version. Otherwise the positioning step runs.
	 */
	private void doResourceUpdateIfNeededForBuildingID(final String aBuildingID, final Map<String, String> aManifestProps) {
		final String latestResourceVersion = aManifestProps.get(JSONKEY_RESOURCE_VERSION);
		String currentResourceVersion = getCurrentResourceVersionStringForBuildingID(aBuildingID);
		if (Objects.allNonNull(aBuildingID, aManifestProps)) {
			final String resourceURL = aManifestProps.get(JSONKEY_RESOURCE_URL);
			final String resourceChecksum = aManifestProps.get(JSONKEY_RESOURCE_CHECKSUM);
			if (latestResourceVersion != null && checkIfVersionStringIsNewer(latestResourceVersion, currentResourceVersion)) {
				LOG.d("Downloading new resource version [" + latestResourceVersion + "]");
				final QuasalixDataDownloader resourceDownloader = new QuasalixDataDownloader(aBuildingID, resourceURL,
						getPathToBaseResourcesDirForBuildingID(aBuildingID), mResourceDLDelegate, DOWNLOAD_TYPE_RESOURCES, aManifestProps,
						resourceChecksum);
				resourceDownloader.execute();
				return;
			} else {
				LOG.d("Local resources version up to date [" + currentResourceVersion + "]");
			}
		}
		doPosDBUpdateIfNeededForBuildingID(aBuildingID, aManifestProps);
	}

	/**
	 * Unpacks into resources/<resV>, then runs the positioning step whatever the unpack result.
	 */
	private void resourceDownloadCompleted(final File aData, final QuasalixAbstractDownloader<File> aDownloader) {
		final QuasalixDataDownloader dataDownloader = Objects.tryCast(aDownloader, QuasalixDataDownloader.class);
		if (Objects.allNonNull(aData, dataDownloader) && Objects.allNonNull(dataDownloader, dataDownloader.getManifestProps())) {
			final String buildingID = dataDownloader.getBuildingID();
			final String versionString = dataDownloader.getManifestProps().get(JSONKEY_RESOURCE_VERSION);
			final String expectedChecksum = dataDownloader.getExpectedChecksum();
			if (!saveAndUnpackDownloaderData(aData, getPathToBaseResourcesDirForBuildingID(buildingID), buildingID, versionString, expectedChecksum)) {
				LOG.d("Error saving and unpacking resources");
			} else {
				mBuildingUpdateRegister.put(buildingID, true);
			}
			doPosDBUpdateIfNeededForBuildingID(dataDownloader.getBuildingID(), dataDownloader.getManifestProps());
		} else {
			LOG.d("WARN: unable to run imgSet update. Moving on to next building");
			checkNextBuildingForUpdates();
		}
	}

	/**
	 * An error skips only this archive. If the downloader carries the building and manifest, the
	 * chain continues with positioning.
	 */
	private void resourceDownloadError(final String aErrorMsg, final QuasalixAbstractDownloader<File> aDownloader) {
		LOG.e("Resource download error: " + aErrorMsg);
		final QuasalixDataDownloader dataDownloader = Objects.tryCast(aDownloader, QuasalixDataDownloader.class);
		if (dataDownloader != null) {
			// check for other resources, even if resources were not downloaded successfully
			doPosDBUpdateIfNeededForBuildingID(dataDownloader.getBuildingID(), dataDownloader.getManifestProps());
		} else {
			LOG.d("WARN: unable to run imgSet update. Moving on to next building");
			checkNextBuildingForUpdates();
		}
	}

	/**
	 * Every building that reaches this step, updated or not, calls updateExternalData on every
	 * delegate before its positioning archive is considered. A download starts only when posV is
	 * present and newer; otherwise the image step follows.
	 */
	private void doPosDBUpdateIfNeededForBuildingID(final String aBuildingID, final Map<String, String> aManifestProps) {
		// let the delegates refresh their external data first
		for (IQuasalixDataManagerDelegate dlgt : mDataDelegates) {
			dlgt.updateExternalData(aBuildingID);
		}

		final String latestResourceVersion = aManifestProps.get(JSONKEY_POSDB_VERSION);
		String currentResourceVersion = getCurrentPosDBVersionStringForBuildingID(aBuildingID);
		if (Objects.allNonNull(aBuildingID, aManifestProps)) {
			final String resourceURL = aManifestProps.get(JSONKEY_POSDB_URL);
			final String resourceChecksum = aManifestProps.get(JSONKEY_POSDB_CHECKSUM);
			if (latestResourceVersion != null && checkIfVersionStringIsNewer(latestResourceVersion, currentResourceVersion)) {
				LOG.d("Downloading new posDB version [" + latestResourceVersion + "]");
				final QuasalixDataDownloader resourceDownloader = new QuasalixDataDownloader(aBuildingID, resourceURL,
						getPathToBasePosDBDirForBuildingID(aBuildingID), mPosDBDLDelegate, DOWNLOAD_TYPE_POSDB, aManifestProps, resourceChecksum);
				resourceDownloader.execute();
				return;
			} else {
				LOG.d("Local posDB version up to date [" + currentResourceVersion + "]");
			}
		}
		doImageDownloadsForBuildingID(aBuildingID, aManifestProps);
	}

	/**
	 * Unpacks into positioning/<posV>, the directory getCurrentNAOKMLFilePathForBuildingID reads,
	 * then runs the image step. The copy in the NAO directory is not refreshed here; only
	 * directory init stages it.
	 */
	private void posDBDownloadCompleted(final File aData, final QuasalixAbstractDownloader<File> aDownloader) {
		LOG.d("   posDB download completed");
		final QuasalixDataDownloader dataDownloader = Objects.tryCast(aDownloader, QuasalixDataDownloader.class);
		if (Objects.allNonNull(aData, dataDownloader) && Objects.allNonNull(dataDownloader, dataDownloader.getManifestProps())) {
			final String buildingID = dataDownloader.getBuildingID();
			final String versionString = dataDownloader.getManifestProps().get(JSONKEY_POSDB_VERSION);
			final String expectedChecksum = dataDownloader.getExpectedChecksum();
			if (!saveAndUnpackDownloaderData(aData, getPathToBasePosDBDirForBuildingID(buildingID), buildingID, versionString, expectedChecksum)) {
				LOG.d("Error saving and unpacking posDB");
			} else {
				mBuildingUpdateRegister.put(buildingID, true);
			}
			doImageDownloadsForBuildingID(dataDownloader.getBuildingID(), dataDownloader.getManifestProps());
		} else {
			checkNextBuildingForUpdates();
		}
	}

	/**
	 * Same fallback as for resources, moving on to the image step.
	 */
	private void posDBDownloadError(final String aErrorMsg, final QuasalixAbstractDownloader<File> aDownloader) {
		LOG.e("   PosDB download error: " + aErrorMsg);
		final QuasalixDataDownloader dataDownloader = Objects.tryCast(aDownloader, QuasalixDataDownloader.class);
		if (dataDownloader != null) {
			// check for other resources, even if resources were not downloaded successfully
			doImageDownloadsForBuildingID(dataDownloader.getBuildingID(), dataDownloader.getManifestProps());
		} else {
			LOG.d("WARN: unable to run posDB update. Moving on to next building");
			checkNextBuildingForUpdates();
		}
	}

	// final step in building checking.
	private void doImageDownloadsForBuildingID(final String aBuildingID, final Map<String, String> aManifestProps) {
		if (Objects.allNonNull(aBuildingID, aManifestProps)) {
			final QuasalixResourceSetDownloader imgDownloader = new QuasalixResourceSetDownloader(aBuildingID, aManifestProps.get(JSONKEY_IMAGESET_URL),
					getCurrentStoreImageDirPathForBuildingID(aBuildingID), mResourceSetDownloaderDelegate);
			imgDownloader.execute();
		}
	}

	/**
	 * Image results never mark the building as updated, so a change that affects only images sends
	 * no newDataVersionReceived.
	 */
	private void imageDownloadCompleted(final QuasalixResourceSetDownloadResults results) {
		LOG.d("Resource download completed: ");
		LOG.d("   " + results.getMessage());
		LOG.d("   Updated: " + results.getUpdatedCount() + " Skipped: " + results.getSkippedCount());
		checkNextBuildingForUpdates();
	}

	private void imageDownloadError(final QuasalixResourceSetDownloadResults results) {
		LOG.d("ERROR during image resourceSet download: " + results.getMessage());
		checkNextBuildingForUpdates();
	}

	/**
	 * Reports each building marked updated in this run to every delegate, passing the current data
	 * version string. That string names the highest data directory even when only resources or
	 * positioning changed. It then replaces the timer with a new one for the configured interval
	 * in seconds, e.g. 3600 becomes 3600000 ms.
	 */
	private void buildingUpdatesFinished() {
		LOG.d("Building update checks complete");
		if (Objects.allNonNull(mBuildingUpdateRegister, mDataDelegates)) {

			for (String buildingID : mBuildingUpdateRegister.keySet()) {
				if (mBuildingUpdateRegister.get(buildingID)) {
					// Iterates over a copy, so delegates can register or remove delegates from
					// inside the callback.
					Set<IQuasalixDataManagerDelegate> delegatesArrayCopy = new HashSet<IQuasalixDataManagerDelegate>(mDataDelegates);
					for (IQuasalixDataManagerDelegate dlgt : delegatesArrayCopy) {
						dlgt.newDataVersionReceived(getCurrentDataVersionStringForBuildingID(buildingID), buildingID);
					}
				}
			}
		}
		long nextUpdateInterval = mDataConfig.getTimeBetweenUpdateChecksInSecs();
		LOG.d("Scheduling next update in " + nextUpdateInterval + " secs");
		// The timer was already cancelled when the run started. Cancelling it again has no effect,
		// and purge drops its cancelled tasks.
		mUpdateCheckTimer.cancel();
		mUpdateCheckTimer.purge();
		mUpdateCheckTimer = scheduleDelayedTask(createNewUpdateCheckTimerTask(), 1000L * nextUpdateInterval);
	}

	// ***** STATIC METHODS *****
	public static QuasalixAPIDataManager getInstance(final Context aContext, final QuasalixDataConfig aDataConfig, final String aAPIVersion) {
		// Builds a new manager on every call instead of reusing one. Each call reruns directory
		// init and assigns the shared static timer.
		return new QuasalixAPIDataManager(aContext, aDataConfig, aAPIVersion);
	}
}
