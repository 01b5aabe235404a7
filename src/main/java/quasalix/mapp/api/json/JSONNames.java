/*
 * Holds the public JSON key strings used for map data: one root key, the section and metadata keys
 * found under it, and short attribute keys used inside objects and arrays. Nothing here parses;
 * other code refers to these constants when it reads the data. Every field is a compile-time
 * String constant, so its value is copied into each class that uses it, and a changed value takes
 * effect only once those classes are recompiled. Several constants share one string, so a key's
 * meaning depends on the object it appears in.
 */
package quasalix.mapp.api.json;

import quasalix.common.annotations.VisibleForTesting;

/**
 * Container class for all constant String tags used in our JSON parsing. Let
 * these tags always be "descriptive" but as short as possible!
 */
public final class JSONNames {

	/**
	 * Package-private rather than private so tests in this package can construct it; the class
	 * holds no state, so reading the keys never needs an instance.
	 */
	@VisibleForTesting
	JSONNames() {
		// do nothing - not to be externally instantiated..
	}

	// top-level JSON key
	public static final String KEY_ROOTOBJECT = "ABUZZMAPDATA";

	// Keys and attributes under the "rootObject" key
	public static final String KEY_KEYWORDTYPES = "keywordTypes";
	public static final String KEY_LANGUAGES = "languages";
	public static final String KEY_LEVELS = "levels";
	public static final String KEY_LOCATIONS = "locations";
	public static final String KEY_DESTINATIONS = "destinations";
	public static final String KEY_DESTCLASSES = "destClasses";
	public static final String KEY_KEYWORDS = "keywords";
	public static final String KEY_CATEGORIES = "categories";
	public static final String KEY_GROUPS = "groups";
	public static final String KEY_CATLISTS = "categoryLists";
	public static final String KEY_GROUPLISTS = "groupLists";
	public static final String KEY_INSTRUCTIONS = "instructions";
	public static final String KEY_OCCASIONS = "occasions";
	public static final String KEY_OCCASIONLISTS = "occasionLists";
	public static final String KEY_TENANTS = "tenants";
	public static final String KEY_GEOFENCES = "geofencing";
	public static final String KEY_VERSION = "version";
	public static final String KEY_BUILDING = "building";
	public static final String KEY_MAPSIZEX = "mapSizeX";
	public static final String KEY_MAPSIZEY = "mapSizeY";

	// Attributes supported by multiple types of objects or arrays
	public static final String ATTRIB_ID = "id";
	public static final String ATTRIB_OBJID = "oID";
	public static final String ATTRIB_EXTID = "extID";
	public static final String ATTRIB_DESTID = "dID";
	/**
	 * Has the same "n" value as ATTRIB_TEXTTODISPLAY, so both names read the same key; editing
	 * either constant changes only that constant's key.
	 */
	public static final String ATTRIB_NAME = "n";
	public static final String ATTRIB_TEXTTODISPLAY = "n";
	public static final String ATTRIB_SHORTNAME = "shortName";
	public static final String ATTRIB_LONGNAME = "longName";
	public static final String ATTRIB_NATIVENAME = "nativeName";
	public static final String ATTRIB_ENGLISHNAME = "englishName";
	public static final String ATTRIB_DISPLAYORDER = "displayOrder";
	public static final String ATTRIB_X = "x";
	public static final String ATTRIB_Y = "y";
	public static final String ATTRIB_MAPTAG = "mapTag";
	/**
	 * ATTRIB_LEVELID, ATTRIB_LOCATIONID and ATTRIB_LANGID are all "lID", so one object can hold
	 * only one of these references, and the reader picks whichever name fits that object.
	 */
	public static final String ATTRIB_LEVELID = "lID";
	public static final String ATTRIB_LOCATIONID = "lID";
	public static final String ATTRIB_STARTDATETIME = "sD";
	public static final String ATTRIB_ENDDATETIME = "eD";
	public static final String ATTRIB_STARTSHOWDATETIME = "sSD";
	public static final String ATTRIB_ENDSHOWDATETIME = "eSD";
	public static final String ATTRIB_MEDIAID = "mID";

	// Custom attributes supported by multiple arrays
	public static final String ATTRIB_LOCATIONSARRAY = "l";
	/**
	 * Has the same "dID" value as ATTRIB_DESTID, so both constants read from one key.
	 */
	public static final String ATTRIB_DESTIDARRAY = "dID";
	public static final String ATTRIB_DESTLOCATIONARRAY = "dL";
	public static final String ATTRIB_INFOTEXTARRAY = "dI";
	public static final String ATTRIB_DISPLAYTEXTARRAY = "dN";
	public static final String ATTRIB_KEYWORDTYPEARRAY = "t";
	public static final String ATTRIB_GROUPIDARRAY = "gID";
	public static final String ATTRIB_OCCIDARRAY = "ocID";

	// "mapping" lists
	public static final String RESOURCETYPE_STOREIMAGE240 = "l";

	// Attributes used for destination "mapping" lists
	public static final String ATTRIB_DESTINATIONID = "d";
	public static final String ATTRIB_DESTCLASS = "c";
	public static final String ATTRIB_INSTRUCTIONTEXT = "i";
	public static final String ATTRIB_SHOWLABEL = "sL";

	// Attributes used for language definitions
	public static final String ATTRIB_DATEFORMAT = "dateFormat";
	public static final String ATTRIB_SHORTDATEFORMAT = "shortDateFormat";
	public static final String ATTRIB_TIMEFORMAT = "timeFormat";
	public static final String ATTRIB_LANGCODE = "code";
	public static final String ATTRIB_LOCALECODE = "localeCode";
	public static final String ATTRIB_RESOURCES = "r";
	public static final String ATTRIB_RESOURCETYPE = "type";
	public static final String ATTRIB_MT = "mT";
	public static final String ATTRIB_LANGID = "lID";

	public static final String ATTRIB_EXTERNALINFO = "ext";

	// Geofence alert attributes
	public static final String ATTRIB_GEOFENCE_THRESHOLDSECS =  "s";
	/**
	 * Shares "t" with ATTRIB_KEYWORDTYPEARRAY, so which one is meant depends on the enclosing
	 * object.
	 */
	public static final String ATTRIB_GEOFENCE_ALERTTYPE =  "t";
}
