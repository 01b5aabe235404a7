package quasalix.mapp.internal.ifaces;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IGeofenceAlert;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.IGroupList;
import quasalix.mapp.api.interfaces.IInstructionText;
import quasalix.mapp.api.interfaces.IKeyword;
import quasalix.mapp.api.interfaces.IKeywordType;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.IOccasion;

import checkers.nullness.quals.Nullable;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * API for the loaded map data
 */
public interface IDataSource {

	/** return the version of the loaded data */
	String getDataVersion();

	// methods that let the client know what IDs are available..
	public List<ILocation> getAllLocations();
	public List<IDestination> getAllDestinations();
	public List<IdFor<IDestination>> getAllDestinationIDs();
	/**
	 * Tenants are returned as IDestination, so they share the destination type and its ID type.
	 */
	public List<IDestination> getAllTenants();
	public List<IKeyword> getAllKeywords();
	public List<IdFor<IDestination>> getAllTenantIDs();
	public List<IOccasion> getAllOccasions();
	public List<IdFor<IOccasion>> getAllOccasionIDs();
	
	// Convenience methods for cycling through the data...

	/**
	 * Get the default language, used for text values when a specific
	 * language is not requested.
	 */
	IdFor<ILanguage> getDefaultLanguageID();

	/** get the list of languages */
	List<ILanguage> getLanguages();

	/** get a sorted set of the available levels */
	SortedSet<ILevel> getLevels();

	/** return the default level to be used */
	IdFor<ILevel> getDefaultLevelID();

	/** get the list of the known geofencing alerts */
	List<IGeofenceAlert> getGeofenceAlerts();

	/** get the list of known instructions */
	List<IInstructionText> getInstructions();

	/** get the set of known keyword types */
	Set<IKeywordType> getKeywordTypes();

	/**
	 * Get the set of destination classes
	 */
	Set<IDestinationClass> getDestClasses();

	// methods that let the client "get" individual data
	// given an associated object ID:
	@Nullable IDestination getDestinationByObjectID(IdFor<IDestination> desto);

	/**
	 * Takes the same ID type as getDestinationByObjectID. Returns null when no tenant has that ID.
	 */
	@Nullable IDestination getTenantByObjectID(IdFor<IDestination> desto);

	/* categories are now IGroups */

	@Nullable IGroup getCategoryByObjectID(IdFor<IGroup> catID);

	/**
	 * Categories and groups are both IGroup with the same ID type. The compiler cannot stop a
	 * group ID from reaching getCategoryByObjectID.
	 */
	List<IGroup> getCategories();

	/* groups are now IGroups too */

	@Nullable IGroup getGroupByObjectID(IdFor<IGroup> groupID);

	List<IGroup> getGroups();

	/* category lists are now IGroupLists */

	/** Get a category list object given its object ID */
	@Nullable IGroupList getCategoryListByObjectID(IdFor<IGroupList> lId);

	/** get a list of all category list objects */
	List<IGroupList> getCategoryLists();

	/**
	 * ID-only form of the category lists; the ID type is shared with group lists, so the two
	 * cannot be told apart by type.
	 */
	List<IdFor<IGroupList>> getCategoryListIDs();

	/* groups lists are IGroupLists as well */

	/** Get a group list object given its object ID */
	@Nullable IGroupList getGroupListByObjectID(IdFor<IGroupList> lId);

	/** get a list of all group list objects */
	List<IGroupList> getGroupLists();

	/**
	 * Group-list IDs have the same type as category-list IDs, so mixing them still compiles.
	 */
	List<IdFor<IGroupList>> getGroupListIDs();

	/**
	 * Returned as plain IGroup, the same type as categories and groups.
	 */
	List<IGroup> getTagGroups();

	// convenience method to return the std group ID by its
	// name.
	IdFor<IGroup> stdGroupID(String groupName);
	
	// convenience method to return the std group list ID by its
	// name.
	IdFor<IGroupList> stdGroupListID(String groupListName);
	
	// convenience method to return the std keyword type ID by
	// name:
	IdFor<IKeywordType> stdKeywordTypeID(String kwTypeName);

}
