/*
 * Creates the concrete map data objects (languages, levels, locations, destinations, groups,
 * keywords, occasions and related types) behind the IDataBuilder interface. Most methods just pass
 * their arguments to a package-private constructor. The only state is a cache from language ID
 * strings to language IDs, which both lookupLanguageID and newLanguage write to. The two
 * updateDestLocations overloads attach destination locations to a destination or occasion that
 * already exists, because each DestinationLocation needs its destination when it is constructed.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.common.id.IdForCache;
import quasalix.common.id.IdForCacheFactory;
import quasalix.common.util.StringUtil;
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
import quasalix.mapp.internal.ifaces.IDataBuilder;

import checkers.nullness.quals.Nullable;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public final class DataBuilder implements IDataBuilder
{
	/**
	 * Maps a language ID string to its IdFor. lookupLanguageID fills it on demand, newLanguage
	 * fills it when a language is built, and it lives as long as this builder.
	 */
	private final IdForCache<String,ILanguage> langIDCache;
	
	public DataBuilder()
	{
		langIDCache = IdForCacheFactory.createCache(String.class, ILanguage.class);
	}
	
	/**
	 * Returns null for a null or empty string. Otherwise it returns the cached ID for the string,
	 * and on the first call it creates and registers an IdObj so that a second call with the same
	 * string is served from the cache.
	 */
	@Override @Nullable
	public IdFor<ILanguage> lookupLanguageID(@Nullable String langObjID)
	{
		IdFor<ILanguage> cached = null;
		if (langObjID != null && !StringUtil.isNullOrEmpty(langObjID))
		{
			cached = langIDCache.lookup(langObjID);
			// On a cache miss a new ID object is created and registered, so later lookups for this
			// string find it instead of building another copy.
			if (cached == null)
			{
				cached = new IdObj<ILanguage>(langObjID);
				langIDCache.register(langObjID, cached);
			}
		}
		return cached;
	}


	/**
	 * Builds the language and registers its own object ID under langObjID, so lookupLanguageID for
	 * that string then goes through the cache.
	 */
	@Override
	public ILanguage newLanguage(
			String langObjID,
			String englishName, 
			String nativeName,
			String localeCode, 
			String code, 
			String shortDateFormat,
			String timeFormat, 
			String dateFormat)
	{
		ILanguage lang = new Language(langObjID, englishName, nativeName, localeCode, code, shortDateFormat, timeFormat, dateFormat);
		langIDCache.register(langObjID, lang.getObjectID());
		return lang;
	}
	
	
	/**
	 * Levels in the returned set iterate by ascending display order, so orders 3, 1, 2 come out as
	 * 1, 2, 3. Equal orders fall back to COMP_BY_OBJID, and because a TreeSet treats a comparison
	 * of 0 as a duplicate, it keeps only the first of two such levels.
	 */
	@Override
	public SortedSet<ILevel> createSortedLevelSet()
	{
		return new TreeSet<ILevel>(Level.COMP_BY_DISPLAY_ORDER_ILEVEL);
	}
	
	
	@Override
	public ILevel newLevel(
			String lvlObjectID, 
			String aShortName, 
			String aLongName,
			@Nullable String aExtID,
			String aMapFile, 
			int aDisplayOrder, 
			String aMapTag)
	{
		return new Level(lvlObjectID, aShortName, aLongName, aExtID, aMapFile, aDisplayOrder, aMapTag);
	}


	@Override
	public ILocation newLocation(String locOBJID, ILevel lvl, double xPos, double yPos, String mapTag)
	{
		return new Location(locOBJID, lvl, xPos, yPos, mapTag);
	}

	
	@Override
	public IDestination newDestination(
			String destID,
			@Nullable Map<IdFor<ILanguage>,String> displayTxt,
			@Nullable String extID,
			@Nullable Map<IdFor<ILanguage>,String> infoTxt,
			@Nullable IDestinationClass destClass,
			@Nullable Map<String,String> extInfo,
			@Nullable String infoImageBaseName)
	{
		return new Destination(destID, displayTxt, extID, infoTxt, destClass, extInfo, infoImageBaseName);
	}

	
	/**
	 * The destination must be a Destination instance; any other IDestination implementation fails
	 * the cast with a ClassCastException.
	 */
	@Override
	public void updateDestLocations(
			IDestination destObject,
			Set<IDestinationLocation> destLocations)
	{
		((Destination)destObject).setDestLocations(destLocations);
	}


	@Override
	public IDestinationClass newDestinationClass(String destClassOID, boolean showLabel)
	{
		return new DestinationClass(destClassOID, showLabel);
	}


	@Override
	public IDestinationLocation newDestinationLocation(ILocation loc, @Nullable ILocation viaLoc, IDestination dest, @Nullable IInstructionText instructions, @Nullable IDestinationClass destClass)
	{
		return new DestinationLocation(loc, viaLoc, dest, instructions, destClass);
	}


	@Override
	public IGroup newGroup(String groupID, @Nullable Map<IdFor<ILanguage>,String> displayNameTxt, @Nullable String extID, Set<IDestination> destsInGroup)
	{
		return new Group(groupID, displayNameTxt, extID, destsInGroup);
	}
	
	
	@Override
	public IGroupList newGroupList(String groupListID, @Nullable Map<IdFor<ILanguage>,String> displayNameTxt, @Nullable String extID, Set<IGroup> groupsInGroupList)
	{
		return new GroupList(groupListID, displayNameTxt, extID, groupsInGroupList);
	}


	@Override
	public IInstructionText newInstructionText(String dispTextID, @Nullable Map<IdFor<ILanguage>,String> displayTxt)
	{
		return new InstructionText(dispTextID, displayTxt);
	}


	@Override
	public IKeyword newKeyword(String keywordID, 
			@Nullable Map<IdFor<ILanguage>,String> displayNameTxt, 
			Set<IKeywordType> keywordTypes, 
			Set<IDestination> dests)
	{
		return new Keyword(keywordID, displayNameTxt, keywordTypes, dests);
	}


	@Override
	public IKeywordType newKeywordType(String kwTypeID)
	{
		return new KeywordType(kwTypeID);
	}


	@Override
	public IOccasion newOccasion(
			String occObjID,
			@Nullable Map<IdFor<ILanguage>,String> displayNameTxt,
			@Nullable String extID, 
			Date startDate, 
			Date endDate,
			@Nullable Map<IdFor<ILanguage>,String> infoTxt)
	{
		return new Occasion(occObjID, displayNameTxt, extID, startDate, endDate, infoTxt);
	}


	/**
	 * Same contract as the destination overload: the occasion must be an Occasion instance, or the
	 * cast throws.
	 */
	@Override
	public void updateDestLocations(
			IOccasion destObject,
			Set<IDestinationLocation> destLocations)
	{
		((Occasion)destObject).setDestLocations(destLocations);
	}
}
