package quasalix.mapp.internal.ifaces;

/**
 * Interface for the managers that determine the current on-disk data
 * files to be loaded into the data cache(s).
 */
public interface IDataManager {

	/**
	 * Every lookup is keyed by the buildingName argument and returns the version or path currently
	 * selected on disk for that building.
	 */
	String getCurrentResourceVersionStringForBuildingID(String buildingName);

	String getCurrentResourcesDirPathForBuildingID(String buildingName);

	String getCurrentDataVersionStringForBuildingID(String buildingName);

	String getCurrentDataDirPathForBuildingID(String buildingName);

	String getCurrentStoreImageDirPathForBuildingID(String buildingName);

	String getCurrentNAOKMLFilePathForBuildingID(String buildingName);

	String getCurrentPosDBDirPathForBuildingID(String buildingName);

	String getCurrentPosDBVersionStringForBuildingID(String buildingName);

}
