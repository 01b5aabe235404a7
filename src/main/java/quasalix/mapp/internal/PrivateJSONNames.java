package quasalix.mapp.internal;

import quasalix.common.annotations.VisibleForTesting;

/**
 * Container class for all private (not given to the client) constant
 * String tags used in our JSON parsing/generation. Let
 * these tags always be "descriptive" but as short as possible!
 */
public final class PrivateJSONNames {

	/**
	 * Package-private for same-package tests only; the final class prevents subclassing.
	 */
	@VisibleForTesting
	PrivateJSONNames() {
		// do nothing - not to be externally instantiated..
	}

	public static final String KEY_DEFAULT_LEVELID = "defaultLevelID";

	// Keys and attributes under the "rootObject" key
	public static final String KEY_INDOOR_POS_DATA = "indoorPosData";

	public static final String KEY_TAGS = "tags";
	public static final String KEY_NODELEVELS = "nodeLevels";
	public static final String KEY_LEVELLINKS = "levelLinks";
	public static final String KEY_PATHNODES = "pathNodes";
	public static final String KEY_TRANSITIONS = "transitions";
	public static final String KEY_LINKS = "links";
	public static final String KEY_LOCATIONNODES = "locationNodes";
	public static final String KEY_KEYWORDTYPE_MAPPINGS = "kwTypeMappings";
	public static final String KEY_EXTRACLICKLOCS = "extraClickLocs";
	public static final String KEY_CLICKRADIUSEXCEPTIONS = "clickRadiusExceptions";
	public static final String KEY_MAPPING_DATA = "mappingData";
	public static final String KEY_MAPPATHS = "mapPaths";
	public static final String KEY_NODEGRAPH_METADATA = "nodeGraphMetaData";
	public static final String KEY_LABELEXCEPTIONS = "labelExceptions";

	/**
	 * "r" is also ATTRIB_ROTATION here and the public ATTRIB_RESOURCES. The containing object
	 * decides which is meant.
	 */
	public static final String ATTRIB_CLICKRADIUS = "r";
	/**
	 * Same "l" as the public ATTRIB_LOCATIONSARRAY and RESOURCETYPE_STOREIMAGE240.
	 */
	public static final String ATTRIB_CLICK_LOCATIONID = "l";
	public static final String ATTRIB_ROTATION = "r";
	public static final String ATTRIB_EXTRALOCATIONSARRAY = "locs";
	public static final String ATTRIB_TRANSITIONNODES = "tNodes";
}
