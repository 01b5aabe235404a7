/*
 * Answers map-data queries (levels, languages, tenants, destinations, groups, keywords and
 * occasions) by reading lists from one data source and filtering, sorting or walking them. Public
 * entry points first check their arguments with the static check helpers, which throw before any
 * data is read, and then either pass straight to the data source or run its lists through a
 * predicate built by one of the static factory methods. Lookups by external ID or display name
 * scan the whole list and return every match, while lookups by object ID go through the data
 * source or a first-match search. Level navigation treats the sorted level set as a ring, so
 * stepping past either end wraps around, and the displayable-level searches cap their steps at the
 * level count.
 */
package quasalix.mapp.api;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.collections.FilterUtils;
import quasalix.common.id.IdFor;
import quasalix.common.util.Objects;
import quasalix.common.util.Predicate;
import quasalix.common.util.SafeAscendingComparator;
import quasalix.common.util.StringUtil;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithExternalID;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.IGroupList;
import quasalix.mapp.api.interfaces.IKeyword;
import quasalix.mapp.api.interfaces.IKeywordType;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILinkToDestinations;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.IOccasion;
import quasalix.mapp.internal.ifaces.IDataSource;
import quasalix.mapp.internal.impl.DataBuilder;
import quasalix.mapp.internal.impl.IdObj;
import quasalix.mapp.internal.impl.MapUtils;
import quasalix.mapp.internal.impl.ObjectWithID;

import checkers.nullness.quals.NonNull;
import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;

/**
 * <p>Implementation of {@link IQuasalixDataAPI} as a facade onto Quasalix Data interfaces.<br>
 * <br>Some conventions that repeat throughout this API:<br>
 * <ul>
 * <li>If a method starts with "filter", it will only return a subset of a data collection passed into the method.<br>
 * As an example, {@link IQuasalixDataAPI#filterDestinationList(List, IdFor)} will only return those passed in
 * IDestinations that are on the passed level.
 * <li>If passing in an object ID to a parameter to a core method in the API, if the value is
 * null or not an ID from the API, then the method throws an unchecked exception:
 * {@link NullPointerException} for a missing ID, {@link IllegalArgumentException}
 * where an object ID does not map to an ID from the API.
 * </ul>
 * <br>
 */
public class QuasalixDataAPI implements IQuasalixDataAPI {
  /**
   * The only state the class holds; every query reads its levels, lists and standard IDs from
   * here, so results reflect whatever the source returns at call time.
   */
  private final @NonNull IDataSource mDataSource ;

  protected QuasalixDataAPI (@NonNull IDataSource aDataSource ) {
    mDataSource = aDataSource ;
    return ;
  }

  /**
   * Shorthand for the required form: a null ID throws NullPointerException rather than being
   * accepted.
   */
  protected static void checkValidOID (String toMethod, @Nullable IdFor<?> objectID ) throws IllegalArgumentException {
    checkValidOID(toMethod, false, objectID) ;
  }

  /**
   * Rejects null or empty external IDs; the method name is put first in the message so callers can
   * tell which entry point failed.
   */
  protected static void checkValidExtID (final @NonNull String toMethod, @Nullable String extID ) throws IllegalArgumentException {
    if( StringUtil.isNullOrEmpty(extID) ) {
      throw new IllegalArgumentException(toMethod + " - error Must supply a non-empty extID") ;
    }
    return ;
  }

  /**
   * Uses the blank test rather than the empty test, so a keyword of only whitespace is also
   * rejected, unlike the extID and display-name checks.
   */
  protected static void checkValidKeyword (final @NonNull String toMethod, final @NonNull String keyword ) throws IllegalArgumentException {
    if( StringUtil.isNullOrBlank(keyword) ) {
      throw new IllegalArgumentException(toMethod + " - error Must supply a non-blank, non-null keyword") ;
    }
    return ;
  }

  /**
   * Only null or empty is rejected here, so a display name of spaces passes and is then matched
   * like any other text.
   */
  protected static void checkValidDisplayName (final @NonNull String toMethod, @Nullable String displayName ) throws IllegalArgumentException {
    if( StringUtil.isNullOrEmpty(displayName) ) {
      throw new IllegalArgumentException(toMethod + " - error Must supply a non-empty displayName") ;
    }
    return ;
  }

  /**
   * Null throws NullPointerException unless isOptional is true, even though only
   * IllegalArgumentException is declared. A non-null ID passes only if it is an IdObj instance, so
   * IDs built outside the API are rejected with IllegalArgumentException.
   */
  protected static void checkValidOID (String toMethod, boolean isOptional, @Nullable IdFor<?> objectID ) throws IllegalArgumentException {
    if ( objectID == null ) {
      if ( !isOptional ) {
        throw new NullPointerException(toMethod + " - error Must supply a valid objectID") ;
      }
    } else if ( !( objectID instanceof IdObj ) )  {
        throw new IllegalArgumentException(toMethod + " - error Must supply an objectID returned from API") ;
    }
    return ;
  }

  protected static void checkValidOptionalOID (String toMethod, @Nullable IdFor<?> objectID ) throws IllegalArgumentException {
    checkValidOID(toMethod, true, objectID) ;
    return ;
  }

  /**
   * Null throws NullPointerException; any non-null object passes with no further checks. The
   * message text is the same for every caller, so only the method-name prefix tells calls apart.
   */
  protected static <T> void checkValidObject (String toMethod, @Nullable T object ) throws IllegalArgumentException, NullPointerException {
    if ( object == null ) {
      throw new NullPointerException( toMethod + " - error Must supply a valid location not a null") ;
    }
    return ;
  }


  /**
   * The standard ID is resolved from the data source by a fixed name on every call and is not
   * cached. The methods below that return standard group, group-list and keyword-type IDs work the
   * same way.
   */
  @Override
  @NonNull
  public final IdFor<IGroupList> NAME_CATLIST_CATEGORYSEARCH()  {
    return mDataSource.stdGroupListID("CategoryList") ;
  }

  @Override
  @NonNull
  public final IdFor<IGroup> NAME_CATEGORY_ALLTENANTS ()  {
    return mDataSource.stdGroupID("AllTenants") ;
  }

  @Override
  @NonNull
  public final IdFor<IGroupList> NAME_GROUPLIST_ALLGROUPS ()  {
    return mDataSource.stdGroupListID("GroupListAll") ;
  }

  @Override
  @NonNull
  public final IdFor<IGroup> NAME_GROUP_ALLDESTINATIONS ()  {
    return mDataSource.stdGroupID("AllDestinations") ;
  }

  @Override
  @NonNull
  public final IdFor<IKeywordType> KEYWORDTYPE_ALL ()  {
    return mDataSource.stdKeywordTypeID("_IntKWType_All") ;
  }
  @Override
  @NonNull
  public final IdFor<IKeywordType> KEYWORDTYPE_PRODUCT ()  {
    return mDataSource.stdKeywordTypeID("_IntKWType_Product") ;
  }
  @Override
  @NonNull
  public final IdFor<IKeywordType> KEYWORDTYPE_BRAND ()  {
    return mDataSource.stdKeywordTypeID("_IntKWType_Brand") ;
  }
  @Override
  @NonNull
  public final IdFor<IKeywordType> KEYWORDTYPE_SERVICE ()  {
    return mDataSource.stdKeywordTypeID("_IntKWType_Service") ;
  }

  /**
   * Handed back as the data source returns it; getLevelAbove and getLevelBelow depend on this
   * set's ordering.
   */
  @Override
  @NonNull
  public final SortedSet<ILevel> getLevels () {
    return mDataSource.getLevels() ;
  }


  @Override
  @Nullable
  public final ILevel getLevelByObjectID (final IdFor<ILevel> levelID) {
    checkValidOID("getLevelByObjectID", levelID) ;
    return ObjectWithID.<ILevel>findFirstByID(mDataSource.getLevels(),levelID) ;
  }


  @Override
  @NonNull
  public final List<ILevel> getLevelByExtID (final @NonNull String extID) {
    checkValidExtID("getLevelByExtID", extID);
    return FilterUtils.filterCIntoList(mDataSource.getLevels(), createMatchOnExtID(extID), 1) ;
  }

  @Override
  @NonNull
  public final List<ILanguage> getLanguages () {
    return mDataSource.getLanguages() ;
  }


  @Override
  @Nullable
  public final ILanguage getLanguageByObjectID (final IdFor<ILanguage> languageID) {
    checkValidOID("getLanguageByObjectID", languageID) ;
    return ObjectWithID.<ILanguage>findFirstByID(mDataSource.getLanguages(),languageID) ;
  }

 @Override
 @NonNull
  public final IdFor<ILanguage> getDefaultLanguageID () {
   return mDataSource.getDefaultLanguageID() ;
 }

  @Override
  @NonNull
  public final List<IDestination> getAllTenants () {
    return mDataSource.getAllTenants() ;
  }

  @Override
  @NonNull
  public final List<IdFor<IDestination>> getAllTenantIDs () {
    return mDataSource.getAllTenantIDs() ;
  }

  @Override
  @NonNull
  public final java.util.Set<IDestination> getTenantByDisplayName (final @NonNull String displayName, final @NonNull IdFor<ILanguage> languageID, final boolean doPartial) {
    checkValidDisplayName("getTenantByDisplayName#displayName", displayName);
    checkValidOID("getTenantByDisplayName#languageID",languageID);
    return FilterUtils.filterIntoHashSet(mDataSource.getAllTenants(), createMatchByDisplayName(displayName, languageID, doPartial), 20) ;
  }

  /**
   * Creates a predicate matching objects whose display name in the given language equals displayName,
   * or contains it for a partial match, ignoring case.
   * @param displayName the name we're searching for.
   * @param languageID the ID of the lang that displayname should use
   * @param partialMatch whether to perform a partial or complete match
   * @return A predicate to match by display name
   */
  @VisibleForTesting  /* default */
  @NonNull
  static Predicate<IObjectWithDisplayName> createMatchByDisplayName (final @NonNull String displayName, final @NonNull IdFor<ILanguage> languageID, final boolean partialMatch) {
    // Assigned once in either branch; the two predicates differ only in the match test.
    final Predicate<IObjectWithDisplayName> out ;
    if ( partialMatch ) {
        // parent will have checked the input
     out = new Predicate<IObjectWithDisplayName>() {
        @Override
        public boolean apply (final @NonNull IObjectWithDisplayName input) {
          final String dnForLang = input.getDisplayNameForLanguage(languageID, null) ;
          // A null display name for this language never matches. The null check on displayName
          // matters only when the predicate is built directly rather than through a checked
          // caller.
          return  ( dnForLang != null && displayName != null) && StringUtil.contains(dnForLang.toLowerCase(Locale.ENGLISH), displayName.toLowerCase(Locale.ENGLISH)) ;
        }
      } ;
    } else {
         // Full match: equalsIgnoreCase returns false when dnForLang is null, so objects lacking a
         // name in this language are skipped without a separate check.
         out =  new Predicate<IObjectWithDisplayName>() {
        @Override
        public boolean apply (final @NonNull IObjectWithDisplayName input) {
          final String dnForLang = input.getDisplayNameForLanguage(languageID, null) ;
          return displayName.equalsIgnoreCase(dnForLang) ;
        }
      } ;
    }
    return out ;
  }

  @Override
  @Nullable
  public final IDestination getTenantByObjectID (final @NonNull IdFor<IDestination> tenantObjectID) {
    checkValidOID("getTenantByObjectID", tenantObjectID) ;
      return mDataSource.getTenantByObjectID(tenantObjectID) ;
  }

  @Override
  @NonNull
  public final List<IDestination> getTenantByExtID (final @NonNull String extID) {
    checkValidExtID("getTenantByExtID", extID) ;
    return FilterUtils.filterIntoList(mDataSource.getAllTenants(),createMatchOnExtID(extID), 5) ;
  }

  /**
   * Compares the given extID with each object's extID through Objects.equal; shared by every
   * getXByExtID method, which all return every match.
   */
  static @NonNull Predicate<IObjectWithExternalID> createMatchOnExtID (final @NonNull String extID) {
    return new Predicate<IObjectWithExternalID>() {
      @Override
      public boolean apply (final @NonNull IObjectWithExternalID input) {
        return Objects.equal(extID, input.getExtID()) ;
      }
    } ;
  }

  @Override
  @NonNull
  public final List<IdFor<IGroupList>> getAllCategoryListIDs () {
    return mDataSource.getCategoryListIDs() ;
  }
  @Override
  @Nullable
  public final IGroupList getCategoryListByObjectID (final @NonNull IdFor<IGroupList> catListObjectID) {
    checkValidOID("getCategoryListByObjectID", catListObjectID) ;
    return mDataSource.getCategoryListByObjectID(catListObjectID) ;
  }

  @Override
  @NonNull
  public final List<IGroupList> getCategoryListByExtID (final @NonNull String extID) {
    checkValidExtID("getCategoryListByExtID", extID) ;
    return FilterUtils.filterIntoList(mDataSource.getCategoryLists(), createMatchOnExtID(extID), 5) ;
  }

  @Override
  @Nullable
  public final IGroup getCategoryByObjectID (final @NonNull IdFor<IGroup> categoryObjectID) {
    checkValidOID("getCategoryByObjectID", categoryObjectID) ;
    return mDataSource.getCategoryByObjectID(categoryObjectID) ;
  }
  @Override
  @NonNull
  public final List<IGroup> getCategoryByExtID (final @NonNull String extID) {
    checkValidExtID("getCategoryByExtID", extID) ;
    return FilterUtils.filterIntoList(mDataSource.getCategories(),createMatchOnExtID(extID), 5) ;
  }

  @Override
  @Nullable
  public final IGroup getGroupByObjectID (final @NonNull IdFor<IGroup> groupObjectID) {
    checkValidOID("getGroupByObjectID", groupObjectID) ;
      return mDataSource.getGroupByObjectID(groupObjectID) ;
  }

  @Override
  @NonNull
  public final List<IGroup> getGroupByExtID (final @NonNull String extID) {
    checkValidExtID("getGroupByExtID", extID) ;
    return FilterUtils.filterIntoList(mDataSource.getGroups(),createMatchOnExtID(extID), 5) ;
  }

  @Override
  @NonNull
  public final List<IDestination> getAllDestinations () {
    return mDataSource.getAllDestinations() ;
  }

  @Override
  @NonNull
  public final List<IdFor<IDestination>> getAllDestinationIDs () {
    return mDataSource.getAllDestinationIDs() ;
  }

  @Override
  @Nullable
  public final IDestination getDestinationByID (final @NonNull IdFor<IDestination> destinationObjectID) {
    checkValidOID("getDestinationByID", destinationObjectID) ;
    return mDataSource.getDestinationByObjectID(destinationObjectID) ;
  }

  @Override
  @NonNull
  public final List<IDestination> getDestinationByExtID (final @NonNull String extID) {
    checkValidExtID("getDestinationByExtID", extID) ;
    return FilterUtils.filterIntoList(mDataSource.getAllDestinations(),createMatchOnExtID(extID), 5) ;
  }

  @Override
  @NonNull
  public final Set<IDestination> getDestinationByDisplayName (final @NonNull String displayName, final @NonNull IdFor<ILanguage> languageID, final boolean doPartialMatch) {
    checkValidDisplayName("getDestinationByDisplayName#displayName", displayName) ;
    checkValidOID("getDestinationByDisplayName#languageID",languageID);
    return FilterUtils.filterIntoHashSet(mDataSource.getAllDestinations(), createMatchByDisplayName(displayName, languageID, doPartialMatch), 20) ;
  }

  @Override
  @NonNull
  public final List<IDestination> getDestinationsWithLocationAt (final @NonNull ILocation location) {
    checkValidObject("getDestinationsWithLocationAt", location) ;
    return FilterUtils.filterCIntoList(getAllDestinations(), createMatchesLocationPred(location), 5) ;
  }

  @Override
  @NonNull
  public final List<IDestination> getTenantsWithLocationAt (final @NonNull ILocation location) {
    checkValidObject("getTenantsWithLocationAt", location) ;
    return FilterUtils.filterCIntoList(getAllTenants(), createMatchesLocationPred(location), 5) ;
  }

  @VisibleForTesting
  @NonNull
  /* default */ static Predicate<IDestination> createMatchesLocationPred (final @NonNull ILocation expLocation) {
    // A destination matches if any one of its destination locations holds a location equal to
    // expLocation under Objects.equal; a null location set counts as no match.
    return new Predicate<IDestination>() {
      @Override
      public boolean apply (final @NonNull IDestination toCheck) {
        final Set<IDestinationLocation> against = toCheck.getDestinationLocations() ;
        if ( against != null ) {
          for (IDestinationLocation curr : against ) {
            if ( Objects.equal(expLocation, curr.getLocation()) ) {
              return true ;
            }
          }
          return false ;
        }  else {
          return false ;
        }
      }
    } ;
  }

  @Override
  @NonNull
  public <T extends IObjectWithDisplayName> List<T> orderByDisplayName (final @NonNull Collection<T> fromSrc, final @NonNull IdFor<ILanguage> languageID, final @Nullable IdFor<ILanguage> fallbackLanguageID) {
    checkValidObject("orderByDisplayName#from", fromSrc);
    checkValidOID("orderByDisplayName#languageID", languageID);
    checkValidOptionalOID("orderByDisplayName#fallbackLanguageID", fallbackLanguageID);
    final List<T> sorted = CollectionUtils.copyAsList(fromSrc) ;
    if ( sorted.size() >= 2 ) {
      // Each comparison fetches both display names with the language and fallback; the override
      // receives objects annotated non-null and compares their names with StringUtil.COMP_ASC_IC.
      Collections.sort(sorted,new SafeAscendingComparator<IObjectWithDisplayName>() {
        private static final long serialVersionUID = -2414288213300164117L ;
        @Override
        protected int compareNonNullAsc (@NonNull IObjectWithDisplayName o1, @NonNull IObjectWithDisplayName o2) {
          return StringUtil.COMP_ASC_IC.compare( o1.getDisplayNameForLanguage(languageID, fallbackLanguageID), o2.getDisplayNameForLanguage(languageID, fallbackLanguageID)) ;
        }
      }) ;
    }
    return sorted ;
  }


  @Override
  public final @NonNull List<IDestination> orderDestinationsByDisplayName (final @NonNull Collection<IDestination> fromSrc, final @NonNull IdFor<ILanguage> languageID, final @Nullable IdFor<ILanguage> fallbackLanguageID) {
    checkValidObject("orderDestinationsByDisplayName#from", fromSrc);
    checkValidOID("orderDestinationsByDisplayName#languageID", languageID);
    checkValidOptionalOID("orderDestinationsByDisplayName#fallbackLanguageID", fallbackLanguageID);
    return orderByDisplayName(fromSrc, languageID, fallbackLanguageID);
  }

  @Override
  @NonNull
  public final SortedSet<ILevel> getLevelsForDestination (final @NonNull IDestination destination) {
    checkValidObject("getLevelsForDestination", destination) ;
    SortedSet<ILevel> out = new DataBuilder().createSortedLevelSet() ;
    final Set<IDestinationLocation> destLocs = destination.getDestinationLocations() ;
    if ( destLocs != null ) {
      for( IDestinationLocation curr : destLocs ) {
        out.add(curr.getLocation().getLevel()) ;
      }
    }
    return Collections.unmodifiableSortedSet(out) ;
  }

  @Override
  @NonNull
  public final List<IDestination> filterDestinationList (final @NonNull List<IDestination> destinations, final @NonNull IdFor<ILevel> levelID) {
    checkValidOID("filterDestinationList#levelID", levelID) ;
    return FilterUtils.filterIntoList(destinations, new Predicate<IDestination>() {
      @Override
      public boolean apply (@NonNull IDestination toCheck) {
        final Set<IDestinationLocation> destLocs = toCheck.getDestinationLocations() ;
        if ( destLocs != null ) {
          for(IDestinationLocation currLoc : destLocs ) {
            if ( Objects.equal(levelID, currLoc.getLocation().getLevel().getObjectID()) ) {
              return true ;
            }
          }
          return false ;
        } else {
          return false ;
        }
      }
    }, destinations.size()) ;
  }

  /**
   * Static, unlike the other level filters. Null or empty input returns the immutable empty set;
   * otherwise it returns a new HashSet of every destination location on the level, gathered across
   * all given destinations, so callers must not assume the result can be changed.
   */
  public static final Set<IDestinationLocation> matchingLocationsOnLevel (final @NonNull List<IDestination> destinations, final @NonNull IdFor<ILevel> levelID) {
    checkValidOID("matchingLocationsOnLevel#levelID", levelID) ;
    final Set<IDestinationLocation> onLevel ;
    if( CollectionUtils.isNullOrEmpty(destinations)) {
      onLevel = Collections.emptySet() ;
    } else {
      onLevel = new HashSet<IDestinationLocation>() ;
      for( IDestination curr : destinations ) {
        final Set<IDestinationLocation> dls = curr.getDestinationLocations() ;
        if ( dls != null ) {
          for( IDestinationLocation currDestLoc : dls ) {
            if( Objects.equal(currDestLoc.getLocation().getLevel().getObjectID(), levelID) ) {
              onLevel.add(currDestLoc) ;
            }
          }
        }
      }
    }
    return onLevel ;
  }

  @Override
  @NonNull
  public final List<IGroup> getCategoriesForDestination (final @NonNull IDestination forDest) {
    checkValidObject("getCategoriesForDestination",forDest) ;
    final List<IGroup> allCats = mDataSource.getCategories() ;
    final List<IGroup> out ;
    if( allCats.isEmpty() ) {
      out = Collections.emptyList();
    } else {
      out = new ArrayList<IGroup>() ;
      for ( IGroup curr : allCats ) {
        if( curr.getDestinations().contains(forDest) ) {
          out.add(curr) ;
        }
      }
    }
    return out ;
  }

  @Override
  @Nullable
  public final IDestinationClass calculateDestClassForDestLocation (final @NonNull IDestinationLocation forDestLocation) {
    checkValidObject("calculateDestClassForDestLocation", forDestLocation) ;
    IDestinationClass possibleDC = forDestLocation.getDestinationClass() ;
    if ( possibleDC == null && forDestLocation.getDestination() != null ) {
      final IDestination parentDest = forDestLocation.getDestination()  ;
      final IDestinationClass possibleParentDC = parentDest.getDestinationClass() ;
      possibleDC = possibleParentDC == null ? ObjectWithID.<IDestinationClass>findFirstByID(mDataSource.getDestClasses(), MapUtils.getObjectName(parentDest)) : possibleParentDC ;
    }
    return possibleDC ;
  }


  /**
   * Tries the tenant lookup first and falls back to destinations, so an ID found in both resolves
   * to the tenant. Both lookups validate the ID, so a null or foreign ID throws.
   */
  protected IDestination getDestFromTenantAndDestinations (final @NonNull IdFor<IDestination> destinationObjectID) {
    IDestination tenant = getTenantByObjectID(destinationObjectID) ;
    if ( tenant == null ) {
      tenant = getDestinationByID(destinationObjectID) ;
    }
    return tenant ;
  }

  /**
   * String-keyed variant: searches the tenant list and then the destination list with
   * findFirstByID, with no argument checks, and returns null if neither has a match.
   */
  protected IDestination getDestFromTenantAndDestinations (final @NonNull String destinationObjectID) {
    IDestination tenant = ObjectWithID.<IDestination>findFirstByID(getAllTenants(), destinationObjectID) ;
    if ( tenant == null ) {
      tenant = ObjectWithID.<IDestination>findFirstByID(getAllDestinations(), destinationObjectID) ;
    }
    return tenant ;
  }


  @Override
  @NonNull
  public final List<IKeyword> getAllKeywords () {
    return mDataSource.getAllKeywords() ;
  }

  @Override
  @NonNull
  public final List<IKeyword> getAllKeywordsForLanguage (final @NonNull IdFor<ILanguage> languageID) {
    checkValidOID("getAllKeywordsForLanguage#languageID", languageID);
    final List<IKeyword> allKeywords = mDataSource.getAllKeywords() ;
    return FilterUtils.filterIntoList(allKeywords, createMatchesLanguages(languageID, null), allKeywords.size()) ;
  }

  /**
   * Matches any object whose display name for the language, or the fallback when one is given, is
   * non-null.
   */
  @VisibleForTesting
  static
  @NonNull
  Predicate<IObjectWithDisplayName> createMatchesLanguages (final @NonNull IdFor<ILanguage> languageID, final @Nullable IdFor<ILanguage> fallbackLanguageID) {
    return new Predicate<IObjectWithDisplayName>() {
      @Override
      public boolean apply (final @NonNull IObjectWithDisplayName toCheck) {
        return toCheck.getDisplayNameForLanguage(languageID, fallbackLanguageID) != null ;
      }
    } ;
  }

  @Override
  @NonNull
  public final Set<IDestination> getTenantsForKeyword (final @NonNull String keyword, final boolean doPartial, final @Nullable IdFor<IKeywordType> keywordType) {
    return getTenantsForKeyword(keyword, getDefaultLanguageID(), doPartial, keywordType) ;
  }

  @Override
  @NonNull
  public final Set<IDestination> getTenantsForKeyword (final @NonNull String keyword, final @NonNull IdFor<ILanguage> languageID, final boolean doPartial, final @Nullable IdFor<IKeywordType> keywordType) {
    checkValidKeyword("getTenantsForKeyword#keyword", keyword);
    checkValidOID("getTenantsForKeyword#languageID", languageID);
    checkValidOptionalOID("getTenantsForKeyword#keywordType", keywordType);
    // Keywords are matched on their display names in the given language, full or partial per
    // doPartial, using the same predicate as the tenant and destination name searches.
    final List<IKeyword> matchingKeywords = FilterUtils.filterCIntoList(getAllKeywords(), createMatchByDisplayName(keyword, languageID, doPartial), 20) ;
    // A HashSet so a tenant linked to several matching keywords appears once. A null type or
    // KEYWORDTYPE_ALL keeps keywords of every type; any other keeps only keywords of that type.
    final Set<IDestination> out = new HashSet<IDestination>() ;
    for( IKeyword curr : matchingKeywords ) {
      // Testing for null first avoids the keyword-type lookup. The equals test against the
      // standard all-types ID lets that ID act as a wildcard even though no keyword is required to
      // carry it.
      if( keywordType == null || keywordType.equals(KEYWORDTYPE_ALL()) || ObjectWithID.findFirstByID(curr.getKeywordTypes(), keywordType) != null ) {
        out.addAll(curr.getDestinations()) ;
      }
    }
    return out ;
  }


  @Override
  @NonNull
  public final List<IKeyword> getKeywordsForTenant (final @NonNull IDestination tenant) {
    checkValidObject("getKeywordsForTenant", tenant);
    final List<IKeyword> allKeywords = mDataSource.getAllKeywords() ;
    return FilterUtils.filterIntoList(allKeywords, createMatchToDestinations(tenant), 50) ;
  }

  /**
   * Shared test for anything linked to destinations: a match means the given destination is in the
   * object's destination collection.
   */
  @VisibleForTesting
  static
  @NonNull
  Predicate<ILinkToDestinations> createMatchToDestinations (final @NonNull IDestination tenant) {
    return new Predicate<ILinkToDestinations>() {
      @Override
      public boolean apply (@NonNull ILinkToDestinations toCheck) {
        return toCheck.getDestinations().contains(tenant) ;
      }
    } ;
  }
  @Override
  @NonNull
  public final List<IOccasion> getAllOccasions () {
    return mDataSource.getAllOccasions() ;
  }
  @Override
  @NonNull
  public final SortedSet<IOccasion> getUpcomingOccasions () {
    // now is taken once and shared by the end date and the predicate, so every occasion is tested
    // against the same window.
    final Date now = new Date() ;
    // one week ahead
    final Date end = new Date(now.getTime() + 604800000L) ;
    // Each occasion is passed the window start and end and kept when isOnInRange says it falls
    // within them; the kept ones go into a tree set.
    return FilterUtils.<IOccasion>filterCIntoTreeSet(getAllOccasions(), new Predicate<IOccasion>() {
      @Override
      public boolean apply(final @NonNull IOccasion toCheck) {
        return toCheck.isOnInRange(now, end) ;
      }
    }, 10) ;
  }

  /**
   * Returns the level after aLevel in the set's order, wrapping to the first level when aLevel is
   * last. For levels A<B<C, A gives B and C gives A. Null, or a level not in the set, gives null.
   */
  @VisibleForTesting
  @Nullable ILevel getLevelAbove (final @Nullable ILevel aLevel) {
    ILevel level = null ;
    if( aLevel != null ) {
      final SortedSet<ILevel> allLevels = getLevels() ;
      if ( !allLevels.isEmpty() && allLevels.contains(aLevel) ) {
       // tailSet includes aLevel itself, so a size of one means aLevel is the last element and the
       // wrap applies; otherwise the iterator's first element is aLevel and its second is the
       // answer.
       final SortedSet<ILevel> allFromLevel = allLevels.tailSet(aLevel) ;
       if ( allFromLevel.size() == 1 ) {
         level = allLevels.first() ;
       } else {
          final Iterator<ILevel> iter = allFromLevel.iterator() ;
          ILevel level1 = iter.next() ;
          level = iter.next() ;
       }
      }
    }
    return level ;
  }

  /**
   * Mirror of getLevelAbove: returns the level just before aLevel in the set's order, wrapping to
   * the last level when aLevel is first. For A<B<C, B gives A and A gives C.
   */
  @VisibleForTesting
  @Nullable ILevel getLevelBelow (final @Nullable ILevel aLevel) {
    ILevel level = null ;
    if( aLevel != null ) {
      final SortedSet<ILevel> allLevels = getLevels() ;
      if ( !allLevels.isEmpty() && allLevels.contains(aLevel) ) {
       // headSet excludes aLevel, so its last element is the immediate predecessor; an empty head
       // set means aLevel is first.
       final SortedSet<ILevel> allBelow = allLevels.headSet(aLevel) ;
        level = allBelow.isEmpty() ? allLevels.last() : allBelow.last() ;
      }
    }
    return level ;
  }

  /**
   * Delegates to getNextDisplayableLevelAbove, so subclasses can reach it through this protected
   * method.
   */
  @Nullable
  protected ILevel getDisplayableLevelAbove (final @Nullable ILevel aLevel) {
    return getNextDisplayableLevelAbove(aLevel) ;
  }


  /**
   * Walks upward from aLevel until a level reports a displayable map. Because getLevelAbove wraps
   * around, the walk could circle forever, so it is capped at the level count; with three levels
   * and none displayable it makes three steps and returns null.
   */
  @VisibleForTesting
  @Nullable ILevel getNextDisplayableLevelAbove (final @Nullable ILevel aLevel) {
    if( aLevel != null) {
      int count = 0 ;
      // Every step calls getLevels and tailSet again, so each search costs about the square of the
      // level count.
      final int maxTries = getLevels().size() ;
      ILevel nextLevel = getLevelAbove(aLevel) ;
      while( count < maxTries && nextLevel != null ) {
        if( nextLevel.hasDisplayableMap() ) {
          return nextLevel ;
        }
        nextLevel = getLevelAbove(nextLevel) ;
        count ++ ;
      }
      return null ;
    } else {
      return null ;
    }
  }


  /**
   * Delegates to getNextDisplayableLevelBelow, giving subclasses protected access.
   */
  @Nullable
  protected ILevel getDisplayableLevelBelow (final @Nullable ILevel aLevel) {
    return getNextDisplayableLevelBelow(aLevel) ;
  }
  /**
   * Downward twin of the search above: it steps with getLevelBelow, which wraps to the last level,
   * and gives up after as many steps as there are levels. It can return aLevel itself if the walk
   * wraps back round to it and that level has a displayable map.
   */
  @VisibleForTesting
  @Nullable ILevel getNextDisplayableLevelBelow (final @Nullable ILevel aLevel) {
    if( aLevel != null) {
      int count = 0 ;
      final int maxTries = getLevels().size() ;
      ILevel prevLevel = getLevelBelow(aLevel) ;
      while( count < maxTries && prevLevel != null ) {
        if( prevLevel.hasDisplayableMap() ) {
          return prevLevel ;
        }
        prevLevel = getLevelBelow(prevLevel) ;
        count ++ ;
      }
      return null ;
    } else {
      return null ;
    }
  }

}
