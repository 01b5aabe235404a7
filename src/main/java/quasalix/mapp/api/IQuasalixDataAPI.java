/*
 * Declares the data queries of the map API: lookups of destinations, tenants, groups and group
 * lists, keywords, levels, languages and occasions, plus ordering by display name. Identifiers are
 * typed as IdFor of the looked-up interface, so an ID for one kind of object cannot be passed
 * where another kind is expected. Lookups by external ID return a List, while lookups by object ID
 * return a single object. IQuasalixMapAPI extends this interface with path-based queries.
 */
package quasalix.mapp.api;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.IGroupList;
import quasalix.mapp.api.interfaces.IKeyword;
import quasalix.mapp.api.interfaces.IKeywordType;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.IOccasion;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public interface IQuasalixDataAPI
{
  /**
   * KEYWORDTYPE_ALL and its three siblings return keyword-type IDs of the IdFor<IKeywordType> kind
   * that the searchInKeywordType parameter of getTenantsForKeyword takes.
   */
  IdFor<IKeywordType> KEYWORDTYPE_ALL();

  IdFor<IKeywordType> KEYWORDTYPE_BRAND();

  IdFor<IKeywordType> KEYWORDTYPE_PRODUCT();

  IdFor<IKeywordType> KEYWORDTYPE_SERVICE();

  /**
   * These four return fixed group and group-list IDs, typed so each fits only the matching
   * object-ID lookup, such as getGroupByObjectID or getCategoryListByObjectID.
   */
  IdFor<IGroup> NAME_CATEGORY_ALLTENANTS();

  IdFor<IGroupList> NAME_CATLIST_CATEGORYSEARCH();

  IdFor<IGroupList> NAME_GROUPLIST_ALLGROUPS();

  IdFor<IGroup> NAME_GROUP_ALLDESTINATIONS();

  IDestinationClass calculateDestClassForDestLocation(
      final IDestinationLocation destLocation);

  List<IDestination> filterDestinationList(final List<IDestination> destinations,
                                           final IdFor<ILevel> levelID);

  List<IdFor<IGroupList>> getAllCategoryListIDs();

  List<IdFor<IDestination>> getAllDestinationIDs();

  List<IDestination> getAllDestinations();

  List<IKeyword> getAllKeywords();

  List<IKeyword> getAllKeywordsForLanguage(
      final IdFor<ILanguage> localeID);

  List<IOccasion> getAllOccasions();

  List<IdFor<IDestination>> getAllTenantIDs();

  List<IDestination> getAllTenants();

  List<IGroup> getCategoriesForDestination(
      final IDestination destination);

  List<IGroup> getCategoryByExtID(final String extID);

  IGroup getCategoryByObjectID(
      final IdFor<IGroup> objectID);

  List<IGroupList> getCategoryListByExtID(final String extID);

  IGroupList getCategoryListByObjectID(
      final IdFor<IGroupList> objectID);

  IdFor<ILanguage> getDefaultLanguageID();

  /**
   * The matchExactly flag chooses between exact and non-exact matching of the display name in the
   * given language. Results come back as a Set, so each destination appears at most once.
   */
  Set<IDestination> getDestinationByDisplayName(final String displayName,
                                                final IdFor<ILanguage> displayNameLanguage,
                                                final boolean matchExactly);

  List<IDestination> getDestinationByExtID(
      final String extID);

  IDestination getDestinationByID(
      final IdFor<IDestination> destinationID);

  List<IDestination> getDestinationsWithLocationAt(
      final ILocation nearToLocation);

  List<IGroup> getGroupByExtID(final String extID);

  IGroup getGroupByObjectID(
      final IdFor<IGroup> objectID);

  List<IKeyword> getKeywordsForTenant(final IDestination destination);

  ILanguage getLanguageByObjectID(
      final IdFor<ILanguage> languageID);

  List<ILanguage> getLanguages();

  List<ILevel> getLevelByExtID(final String extID);

  ILevel getLevelByObjectID(final IdFor<ILevel> objectID);

  SortedSet<ILevel> getLevels();

  SortedSet<ILevel> getLevelsForDestination(
      final IDestination destination);

  Set<IDestination> getTenantByDisplayName(String input,
                                      IdFor<ILanguage> language,
                                      boolean exact);

  List<IDestination> getTenantByExtID(String tenantID);

  IDestination getTenantByObjectID(
      final IdFor<IDestination> objectID);

  /**
   * This overload names the language the keyword text is in, and the one below takes none. Both
   * narrow the search by a keyword-type ID such as KEYWORDTYPE_BRAND().
   */
  Set<IDestination> getTenantsForKeyword(
      final String input,
      final IdFor<ILanguage> language,
      final boolean exact,
      final IdFor<IKeywordType> searchInKeywordType);

  Set<IDestination> getTenantsForKeyword(final String input,
                                         boolean exact,
                                         final IdFor<IKeywordType> searchInKeywordType);

  List<IDestination> getTenantsWithLocationAt(
      final ILocation nearToLocation);

  SortedSet<IOccasion> getUpcomingOccasions();

  <T extends IObjectWithDisplayName> List<T> orderByDisplayName(
      final Collection<T> objects,
      final IdFor<ILanguage> displayNameLanguage,
      final IdFor<ILanguage> fallbackLanguage);

  /**
   * Has the same shape as orderByDisplayName above but is fixed to IDestination. Both take a
   * fallback language ID next to the display-name language.
   */
  List<IDestination> orderDestinationsByDisplayName(
      final Collection<IDestination> destinations,
      final IdFor<ILanguage> displayNameLanguage,
      final IdFor<ILanguage> fallbackLanguage);
}
