package quasalix.mapp.internal.ifaces;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.IGroupList;
import quasalix.mapp.api.interfaces.IInstructionText;
import quasalix.mapp.api.interfaces.IKeyword;
import quasalix.mapp.api.interfaces.IKeywordType;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.IOccasion;

import checkers.nullness.quals.Nullable;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Mutator API used for staged building of data structures.
 */
public interface IDataBuilder {

	/**
	 * Use the language cache to lookup the object ID for the given language
	 * code. If none found, return null (but should never return null if used
	 * as a given object ID!).
	 */
	@Nullable IdFor<ILanguage> lookupLanguageID(@Nullable String languageCode);

	/**
	 * Only longName may be null; every unannotated parameter is non-null under the nullness
	 * checker.
	 */
	ILevel newLevel(String objectId, String name, String shortName, @Nullable String longName,
			String description, int displayOrder, String mapTag);

	/**
	 * All language fields are required here, including the three format strings.
	 */
	ILanguage newLanguage(String languageCode, String englishName, String nativeName,
			String shortName, String longName, String dateFormat, String shortDateFormat,
			String timeFormat);

	IKeywordType newKeywordType(String name);

	/**
	 * A null map means only text is available. Map keys are language object IDs of the kind
	 * lookupLanguageID returns.
	 */
	IInstructionText newInstructionText(String text, @Nullable Map<IdFor<ILanguage>, String> localizedTexts);

	IDestinationClass newDestinationClass(String name, boolean isDefault);

	ILocation newLocation(String name, ILevel level, double x, double y, String mapTag);

	/**
	 * location and destination are required. The alternate location, instruction text and class
	 * may each be null.
	 */
	IDestinationLocation newDestinationLocation(ILocation location,
			@Nullable ILocation alternateLocation, IDestination destination,
			@Nullable IInstructionText instructionText, @Nullable IDestinationClass destinationClass);

	/**
	 * Only name is required; every localized map, shortName, class and both extra-info values may
	 * be null.
	 */
	IDestination newDestination(String name,
			@Nullable Map<IdFor<ILanguage>, String> nameStrings,
			@Nullable String shortName,
			@Nullable Map<IdFor<ILanguage>, String> shortNameStrings,
			@Nullable IDestinationClass destinationClass,
			@Nullable Map<String, String> extraInfo, @Nullable String externalInfo);

	/**
	 * Both dates are required, while the display-text map, shortName and info map may be null.
	 */
	IOccasion newOccasion(String string,
			@Nullable Map<IdFor<ILanguage>, String> textsToDisplay, @Nullable String shortName,
			Date startTime, Date endTime,
			@Nullable Map<IdFor<ILanguage>, String> infoStrings);

	/**
	 * The keyword-type and destination sets must be non-null; the name map may be null.
	 */
	IKeyword newKeyword(String string, @Nullable Map<IdFor<ILanguage>, String> nameStrings,
			Set<IKeywordType> keywordTypes, Set<IDestination> destinations);

	/**
	 * The destinations set must be non-null even when the group has no members.
	 */
	IGroup newGroup(String name, @Nullable Map<IdFor<ILanguage>, String> nameStrings,
			@Nullable String shortName, Set<IDestination> destinations);

	/**
	 * The groups set must be non-null; the name map and shortName are optional.
	 */
	IGroupList newGroupList(String name, @Nullable Map<IdFor<ILanguage>, String> nameStrings,
			@Nullable String shortName, Set<IGroup> groups);

	/* set the destLocations of the given destination */
	void updateDestLocations(IDestination destination, Set<IDestinationLocation> destinationLocations);

	/* set the destLocations of the given occasion */
	void updateDestLocations(IOccasion occasion, Set<IDestinationLocation> destinationLocations);

	// return interface that allows access by builder but not by app..
	SortedSet<ILevel> createSortedLevelSet();

}
