/*
 * Holds the loaded map data in plain collections and answers IMapDataSource and ILookupGroup
 * queries over them. The constructors fill every field with an empty container or a placeholder.
 * The fields are protected, so subclasses or package code can set or replace them, and the getters
 * hand back those same objects. The ID-list getters rebuild an unmodifiable list on each call by
 * mapping the stored objects through the static ID functions, and the by-ID lookups delegate to
 * ObjectWithID.findFirstByID over the current lists. Group lookups search tag groups before
 * ordinary groups, and keyword type IDs are interned in a static map that every instance shares.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.collections.FilterUtils;
import quasalix.common.id.IdFor;
import quasalix.common.util.Function;
import quasalix.common.util.Predicate;
import quasalix.mapp.api.Utilities;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGeofenceAlert;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.IGroupList;
import quasalix.mapp.api.interfaces.IInstructionText;
import quasalix.mapp.api.interfaces.IKeyword;
import quasalix.mapp.api.interfaces.IKeywordType;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.IOccasion;
import quasalix.mapp.internal.ifaces.IDataBuilder;
import quasalix.mapp.internal.ifaces.ILookupGroup;
import quasalix.mapp.internal.ifaces.IMapDataSource;
import quasalix.mapp.internal.ui.view.StoreLabelParams;

import checkers.nullness.quals.NonNull;
import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * An {@link IMapDataSource} implementation which stores the various sets of data in lists, sets
 * and maps which are amenable to iteration. It also implements {@link ILookupGroup}.
 */
public class PartialMapDataSource implements IMapDataSource, ILookupGroup
	{
	/**
	 * Maps a destination to its object ID; both getAllTenantIDs and getAllDestinationIDs use it,
	 * and it is built once because it is static.
	 */
	private static final Function<IDestination, IdFor<IDestination>> toDestOIDs =
		Utilities.createMapToOID(IDestination.class);
	/**
	 * Interns keyword type IDs by string for stdKeywordTypeID; being static, it is shared by every
	 * instance and its entries are kept for the life of the class.
	 */
	private static final Map<String, IdFor<IKeywordType>> KW_TYPES = new HashMap <>();
	/**
	 * Serves both group lists and category lists, since they share the IGroupList type.
	 */
	private static final Function<IGroupList, IdFor<IGroupList>> toGroupListOIDs =
		Utilities.createMapToOID(IGroupList.class);
	private static final Function<IOccasion, IdFor<IOccasion>> toOccasionOIDs =
		Utilities.createMapToOID(IOccasion.class);

	/**
	 * Neither constructor sets this, so getDefaultLanguageID returns null until something assigns
	 * it.
	 */
	protected IdFor<ILanguage> mDefaultLangID;
	/**
	 * Also left null by the constructors, so getStoreLabelExceptionsByDestID returns null rather
	 * than an empty map until this is assigned.
	 */
	protected Map<IdFor<IDestination>, Map<IdFor<ILocation>, StoreLabelParams>> mLabelExceptions;

    /**
     * The constructor calls this builder to create the level set, so it must not be null.
     */
    protected final IDataBuilder mBld;

    protected final DataSourceLogger log;

    protected String mDataVersion;
    protected double mMapSizeX;
    protected double mMapSizeY;
    protected List<ILanguage>       mLanguages;
    protected List<ILocation>       mLocations;
    protected List<IDestination>    mTenants;
    protected List<IDestination>    mDestinations;
    protected List<IGroup>          mGroups;
    protected List<IGroup>          mTagGroups;
    protected List<IGroup>          mCategories;
    protected List<IInstructionText> mInstructions;
    protected Set<IDestinationClass> mDestClasses;
    protected Set<IKeywordType> mKeywordTypes;
    protected List<IGroupList>  mGroupLists;
    protected List<IGroupList>  mCategoryLists;
    protected List<IKeyword>         mKeywords;
	protected List<IOccasion> mOccasions;
	protected Set<String> mTransitionNodeIDs;
	protected List<IGeofenceAlert> mGeofenceAlerts;
	protected Map<IdFor<ILevel>, Map<IdFor<ILocation>, String>> mLocationMapTagLookup;
	protected Map<IdFor<ILocation>, Double> mMapClickThresholdExceptions;
	protected Map<IdFor<ILocation>, List<ILocation>> mExtraMapClickPointsByLocID;
	protected Map<String, String> mKeywordStringsToKWTypeObjIDs;
    protected SortedSet<ILevel> mLevels;
	protected IdFor<ILevel> mDefaultLevelID;

	/**
	 * Passes true, so the lists built by createEmptyList start as immutable empty lists rather
	 * than growable ones.
	 */
	public PartialMapDataSource(IDataBuilder bld, DataSourceLogger log)
		{
		this(bld,log,true);
		}

    /**
     * When emptyColls is true, the nine lists built with createEmptyList (tenants, destinations,
     * groups, tag groups, categories, instructions, keywords, occasions and geofence alerts) are
     * Collections.emptyList(), so adding to them throws UnsupportedOperationException and they
     * must be filled by assigning a new list to the field; when false they are fresh ArrayLists
     * that can be filled in place. Languages, locations, group lists, category lists and all sets
     * and maps are always mutable.
     */
    @VisibleForTesting
    public PartialMapDataSource(IDataBuilder bld, DataSourceLogger log, boolean emptyColls)
		{
		super();

        mBld = bld;

        this.log = log;
		
		        // "??" and -1.0 are placeholders that remain until real values are assigned, so a
		        // negative map size means no size has been set yet.
		        mDataVersion = "??";
		mMapSizeX = -1.0;
		mMapSizeY = -1.0;
        mLanguages       = new ArrayList <>();
        mLocations       = new ArrayList <>();
        mTenants         = createEmptyList(emptyColls);
		mDestinations    = createEmptyList(emptyColls);
        mGroups          = createEmptyList(emptyColls);
        mTagGroups       = createEmptyList(emptyColls);
        mCategories      = createEmptyList(emptyColls);
        mInstructions    = createEmptyList(emptyColls);
        mDestClasses     = new HashSet <>();
		mKeywordTypes = new HashSet<>();
        mGroupLists      = new ArrayList <>();
        mCategoryLists   = new ArrayList <>();
        mKeywords        = createEmptyList(emptyColls);
        mOccasions       = createEmptyList(emptyColls);
        mTransitionNodeIDs = new HashSet <>();
		mGeofenceAlerts = createEmptyList(emptyColls);
		mLocationMapTagLookup = new HashMap<>();
		mMapClickThresholdExceptions = new HashMap<>();
		mExtraMapClickPointsByLocID = new HashMap<>();
		mKeywordStringsToKWTypeObjIDs = new HashMap<>();
		// The builder supplies the set, so the order in which getLevels iterates levels is
		// whatever ordering that set defines.
		mLevels = bld.createSortedLevelSet();
		// Null until assigned, and getDefaultLevelID returns it as is.
		mDefaultLevelID = null;
		}

    private <T> List<T> createEmptyList(boolean emptyColls)
		{
        // Both branches give an empty list; they differ only in whether it accepts additions, and
        // the type witness keeps emptyList typed as List<T>.
        return (emptyColls ? Collections.<T>emptyList() : new ArrayList <T>());
		}

	/**
	 * Finds the destination location on aDest whose location ID equals aLocationID, returning null
	 * when there is no match.
	 */
	@Nullable
	protected static IDestinationLocation getDestinationLocationFromDest(@NonNull final IDestination aDest,
		@Nullable final String aLocationID)
		{
		IDestinationLocation ret = null;

        // A null argument or a null location collection yields null without iterating, even though
        // aDest is marked NonNull.
        if ((aLocationID!=null) && (aDest!=null) && (aDest.getDestinationLocations()!=null))
			{
			// The string is wrapped once, outside the loop; a match depends on the stored ID's
			// equals accepting an IdObj built from the same string.
			final IdObj<ILocation> locIDObj = new IdObj<>(aLocationID);
            for (final IDestinationLocation destLoc : aDest.getDestinationLocations())
				{
                // Entries with a null element, location or location ID are skipped instead of
                // causing a failure.
                if ((destLoc!=null) && (destLoc.getLocation()!=null) && (destLoc.getLocation().getObjectID()!=null))
					{
					final IdFor<ILocation> refLocID = destLoc.getLocation().getObjectID();
					if (refLocID.equals(locIDObj))
						{
                        ret = destLoc;
						// Stops at the first hit, so if two entries share a location ID the
						// earlier one is returned.
						break;
						}
					}
				}
			}

		return ret;
		}
	
    @Override
	public final String getDataVersion()
		{
		return mDataVersion;
		}

    @Override
	public final double getMapWidthPx()
		{
		return mMapSizeX;
		}

    @Override
	public final double getMapHeightPx()
		{
		return mMapSizeY;
		}

    /**
     * This getter and the plain collection getters around it return the stored field itself, so a
     * caller that changes a returned mutable collection changes this source's data.
     */
    @Override
	public final SortedSet<ILevel> getLevels()
		{
		return mLevels;
		}

    @Override
	public final List<ILanguage> getLanguages()
		{
		return mLanguages;
		}

    @Override
	public final List<ILocation> getAllLocations()
		{
		return mLocations;
		}

    @Override
	public final List<IDestination> getAllTenants()
		{
		return mTenants;
		}

    @Override
	public final List<IdFor<IDestination>> getAllTenantIDs()
		{
        // Built on each call from the tenants present at that moment, then wrapped as
        // unmodifiable, so later changes to mTenants are not reflected in a list already returned.
        final List<IdFor<IDestination>> rawTransformed = CollectionUtils.transform(getAllTenants(), toDestOIDs);
        return CollectionUtils.ensureUnmodifiable(rawTransformed);
		}

    @Override
	@Nullable
	public final IDestination getTenantByObjectID(IdFor<IDestination> forOID)
		{
		// Searches the tenant list only, not mDestinations; as the annotation says, the result may
		// be null.
		return ObjectWithID.findFirstByID(getAllTenants(),forOID);
		}
	
    @Override
	public final List<IDestination> getAllDestinations()
		{
		return mDestinations;
		}

    @Override
	public final List<IdFor<IDestination>> getAllDestinationIDs()
		{
		final List<IdFor<IDestination>> rawTransformed = CollectionUtils.transform(getAllDestinations(), toDestOIDs);
        return CollectionUtils.ensureUnmodifiable(rawTransformed);
		}

    @Override
	@Nullable
	public final IDestination getDestinationByObjectID(IdFor<IDestination> forOID)
		{
		return ObjectWithID.findFirstByID(getAllDestinations(), forOID);
		}
	
    @Override
	public final IdFor<ILanguage> getDefaultLanguageID()
		{
		return mDefaultLangID;
		}

    @Override
	public final List<IGroup> getTagGroups()
		{
		return mTagGroups;
		}
	
    @Override
	public final List<IGroup> getGroups()
		{
		return mGroups;
		}
	
    @Override
	@Nullable
	public final IGroup getGroupByObjectID(IdFor<IGroup> forOID)
		{
		return ObjectWithID.findFirstByID(getGroups(), forOID);
		}
	
    @Override
	public final List<IGroup> getCategories()
		{
		return mCategories;
		}

    @Override
	@Nullable
	public final IGroup getCategoryByObjectID(IdFor<IGroup> forOID)
		{
		return ObjectWithID.findFirstByID(getCategories(), forOID);
		}
	
    @Override
	public final List<IInstructionText> getInstructions()
		{
		return mInstructions;
		}

    @Override
    public final Set<IDestinationClass> getDestClasses()
		{
        return mDestClasses;
		}

	@Override
	public final Set<IKeywordType> getKeywordTypes()
		{
		return mKeywordTypes;
		}
		
	/**
	 * Returns the same instance for a repeated string across all instances: the first call with
	 * "shop" creates and stores an IdObj, and a later call with "shop" gets that stored object
	 * back.
	 */
	@Override
	public final IdFor<IKeywordType> stdKeywordTypeID(String forID)
		{
		IdFor<IKeywordType> res;
		if (!KW_TYPES.containsKey(forID))
			{
			res = new IdObj <>(forID);
			KW_TYPES.put(forID, res);
			}
		else
			{
			res = KW_TYPES.get(forID);
			}
		return res;
		}
		
	@Override
	public final IdFor<IGroupList> stdGroupListID(String forID)
		{
		// Unlike stdKeywordTypeID, nothing is cached here, so two calls with the same string give
		// distinct objects that are not the same reference.
		return new IdObj <>(forID);
		}

	@Override
	public final IdFor<IGroup> stdGroupID(String forID)
		{
		return new IdObj <>(forID);
		}
		
    @Override
	public final List<IGroupList> getGroupLists()
		{
		return mGroupLists;
		}

    @Override
	public final List<IdFor<IGroupList>> getGroupListIDs()
		{
		final List<IdFor<IGroupList>> rawTransformed = CollectionUtils.transform(getGroupLists(), toGroupListOIDs);
        return CollectionUtils.ensureUnmodifiable(rawTransformed);
		}
		
    @Override
	@Nullable
	public final IGroupList getGroupListByObjectID(IdFor<IGroupList> groupListOID)
		{
		return ObjectWithID.findFirstByID(getGroupLists(), groupListOID);
		}

    @Override
	public final List<IGroupList> getCategoryLists()
		{
		return mCategoryLists;
		}

    @Override
	public final List<IdFor<IGroupList>> getCategoryListIDs()
		{
		final List<IdFor<IGroupList>> rawTransformed = CollectionUtils.transform(getCategoryLists(), toGroupListOIDs);
        return CollectionUtils.ensureUnmodifiable(rawTransformed);
		}

    @Override
	@Nullable
	public final IGroupList getCategoryListByObjectID(IdFor<IGroupList> categoryListOID)
		{
		return ObjectWithID.findFirstByID(getCategoryLists(), categoryListOID);
		}
	
    @Override
	public final List<IKeyword> getAllKeywords()
		{
		return mKeywords;
		}
	
	@Override
	public final List<IOccasion> getAllOccasions()
		{
		return mOccasions;
		}
	
	@Override
	public final List<IdFor<IOccasion>> getAllOccasionIDs()
		{
		final List<IdFor<IOccasion>> rawTransformed = CollectionUtils.transform(getAllOccasions(), toOccasionOIDs);
		return CollectionUtils.ensureUnmodifiable(rawTransformed);
		}

	@Override
	@Nullable
	public final IGroup lookupGroupByName(String groupName)
		{
		// Passes the name as the ID argument of findFirstByID; ordinary groups are tried only when
		// no tag group matches, and the result is null when neither list has one.
		IGroup intGrp = ObjectWithID.findFirstByID(getTagGroups(), groupName);
		if (intGrp==null)
			{
			IGroup clientGrp = ObjectWithID.findFirstByID(getGroups(), groupName);
			if (clientGrp!=null)
				{
				intGrp = clientGrp;
				}
			else
				{
				intGrp=null;
				}
			}
		return intGrp;
		}

	@Override
	public final Set<IGroup> lookupGroupsByPrefix(final IDestination forDest, final String groupNamePrefix)
		{
		// Tag groups are searched first; the ordinary groups only if no tag group matches
		final Predicate<IGroup> matcher = new Predicate<IGroup>()
			{
			@Override
			public boolean apply(IGroup toCheck)
				{
				// A group matches when its name starts with the prefix (indexOf is 0) and its
				// destinations contain forDest, so "Food" matches "Food Court" but not "Fast
				// Food"; an empty prefix matches every name, leaving only the destination test.
				final boolean matches = (MapUtils.getObjectName(toCheck).indexOf(groupNamePrefix)==0 ? toCheck.getDestinations().contains(forDest) : false);

				return matches;
				}
			};
		// The result is a HashSet, so it does not keep the order of the source list.
		Set<IGroup> toRet = FilterUtils.<IGroup> filterCIntoHashSet(getTagGroups(), matcher, 5);
		if (toRet.isEmpty())
			{
			toRet = FilterUtils.<IGroup> filterCIntoHashSet(getGroups(), matcher, 5);
			}
		return toRet;
		}

	@Override
	public final Set<String> getTransitionNodeIDs()
		{
		return mTransitionNodeIDs;
		}

	@Override
	public final Map<IdFor<ILevel>, Map<IdFor<ILocation>, String>> getLocationMapTagLookup()
		{
		return mLocationMapTagLookup;
		}

	@Override
	public final Map<IdFor<ILocation>, Double> getMapClickThresholdExceptions()
		{
		return mMapClickThresholdExceptions;
		}

	@Override
	public final Map<IdFor<ILocation>, List<ILocation>> getExtraMapClickPointsByLocID()
		{
		return mExtraMapClickPointsByLocID;
		}

	@Override
	public final Map<String, String> getKeywordStringsToKWTypeObjIDs()
		{
		return mKeywordStringsToKWTypeObjIDs;
		}

	@Override
	public final Map<IdFor<IDestination>, Map<IdFor<ILocation>, StoreLabelParams>> getStoreLabelExceptionsByDestID()
		{
		return mLabelExceptions;
		}

	@Override
	public final IdFor<ILevel> getDefaultLevelID()
		{
		return mDefaultLevelID;
		}

	/**
	 * Unlike the other accessors this one is not final, so a subclass may override it.
	 */
	@Override
	public List<IGeofenceAlert> getGeofenceAlerts()
		{
		return mGeofenceAlerts;
		}
		
	/**
	 * Receives debug and error messages from data source handling.
	 */
	public interface DataSourceLogger
		{
		void logDebug(String dbgMsg);

		/**
		 * The two logError overloads differ only in whether an exception accompanies the message.
		 */
		void logError(String errMsg);

		void logError(String errMsg, Exception exception);
		}
	}
