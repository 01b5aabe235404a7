/*
 * Builds a read-only in-memory map model from one JSON object. The constructor reads each
 * top-level section in a fixed order and creates languages, levels, locations, destination
 * classes, keyword types, instructions, tenants, destinations, groups, keywords, occasions and
 * mapping extras through the data builder, storing them in fields inherited from
 * PartialMapDataSource. Later sections resolve IDs against objects built by earlier ones: levels
 * must exist before locations, locations and instructions before destinations, and tenants and
 * destinations before groups, keywords and occasions. Any exception stops parsing at that point,
 * and the finally block still makes the collections unmodifiable and guarantees at least one
 * language.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.id.IdFor;
import quasalix.common.util.DateUtils;
import quasalix.common.util.MapUtils;
import quasalix.common.util.Objects;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithObjectID;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.IGroupList;
import quasalix.mapp.api.interfaces.IInstructionText;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.IOccasion;
import quasalix.mapp.api.interfaces.IGeofenceAlert;
import quasalix.mapp.api.positioning.GeofenceAlertType;
import quasalix.mapp.internal.ifaces.IDataBuilder;
import quasalix.mapp.internal.ui.view.StoreLabelParams;
import quasalix.mapp.internal.util.PositioningUtils;
import quasalix.wf.node.loader.JSONUtil;

import checkers.nullness.quals.NonNull;
import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Once the constructor returns, every list and most maps are wrapped as unmodifiable, whether
 * parsing finished or stopped part way.
 */
public final class FromJSONMapDataSource extends PartialMapDataSource {

	/**
	 * Maps each level's raw "oID" string to its level and is filled while levels are parsed; the
	 * default level and the per-level positioning data are later resolved through it.
	 */
	private Map<String,ILevel> mLevelByIDCache = new HashMap<>(16);
	
	/**
	 * Parses the text with extractJSONfromTxt first; if that yields null, the data source ends up
	 * with empty collections and the fallback English language.
	 */
	public FromJSONMapDataSource(String aJSONString, DataSourceLogger log) {
		this(aJSONString,log,true);
	}
	
	/**
	 * Expects the already unwrapped map-data object, not the outer text wrapper that
	 * extractJSONfromTxt removes.
	 */
	public FromJSONMapDataSource(JSONObject baseJSONObject, DataSourceLogger log) {
		this(baseJSONObject,log,true);
	}
	
	/**
	 * Unwraps the text through extractJSONfromTxt and hands the result, possibly null, to the
	 * object constructor below.
	 */
	@VisibleForTesting
	FromJSONMapDataSource(String aJSONString, DataSourceLogger log, boolean emptyColls) {
		this(extractJSONfromTxt(aJSONString,log),log,emptyColls);
		mLevelByIDCache = new HashMap<>(16);
	}
	
	/**
	 * Fills the inherited fields section by section; each section may look up IDs created by an
	 * earlier one, so the order of the blocks below matters.
	 */
	@VisibleForTesting
	FromJSONMapDataSource(@Nullable JSONObject baseJSONObject, DataSourceLogger log, boolean emptyColls) {
	
		super(new DataBuilder(), log, emptyColls);
				
		// getString, getJSONObject and getDouble-style accessors throw when a key is missing or
		// has the wrong type, so one malformed entry ends parsing of every later section; the
		// catch logs it and the finally block still runs.
		try {
			log.logDebug("******** INIT QUASALIX MAP DATA SOURCE *********");
						
			if (null == baseJSONObject) {
				// Returning here still runs the finally block, so a null input yields empty
				// unmodifiable collections and the English default language.
				return;
			}
									
			// store metadata
			mDataVersion = JSONUtil.getCleanedJSONString(baseJSONObject, "version", "??");
			mMapSizeX = JSONUtil.getCleanedJSONDouble(baseJSONObject, "mapSizeX",-1);
			mMapSizeY = JSONUtil.getCleanedJSONDouble(baseJSONObject, "mapSizeY",-1);
			
			log.logDebug("Metadata: version=" + mDataVersion + " mapSizeX=" + mMapSizeX + " mapSizeY=" + mMapSizeY);
			
			// store languages
			final JSONArray langJSONObjs = baseJSONObject.optJSONArray("languages");
			if (langJSONObjs != null) {
				for (int i = 0; i < langJSONObjs.length(); i++) {
					// getJSONObject throws on a non-object element instead of skipping it, unlike
					// the optJSONObject loops further down.
					JSONObject jLang = langJSONObjs.getJSONObject(i);
					if (jLang != null) {
						mLanguages.add(
								mBld.newLanguage(jLang.getString("oID"), 
										jLang.getString("englishName"), 
										jLang.getString("nativeName"), 
										jLang.getString("localeCode"), 
										jLang.getString("code"),
										jLang.getString("shortDateFormat"), 
										jLang.getString("timeFormat"),
										jLang.getString("dateFormat")));
					}
				}
			}
			
			// The default language is the first entry in source order, e.g. languages [DE, EN]
			// make DE the default; with none, the finally block installs English.
			if (!mLanguages.isEmpty()) {
				// first lang is the def lang
				ILanguage defLang = mLanguages.get(0); 
				mDefaultLangID = defLang.getObjectID();
				
				log.logDebug("Number of langs: " + mLanguages.size());
				log.logDebug("Default lang: " + defLang.getCode());
			}
			
			
			// first retrieve any mapping metadata, as level paths (if existing, and if provided)
			// will be used to create levels
			
			JSONObject jMappingData = baseJSONObject.optJSONObject("mappingData");
			
			// Level ID to map path, read before the levels so newLevel can receive the path; a
			// level without an entry gets null.
			Map<String,String> mapPathLookup = new HashMap<>();

			// Local to the constructor and read only by the locations loop below, while
			// mLevelByIDCache is also used after parsing of mapping data.
			Map<String,ILevel> levelsByID = new HashMap<>();
			
			if (null != jMappingData) {
				// "mapPaths" is optional. When it is absent, levels are created without a map
				// path and parsing continues with the later sections.
				JSONObject jMapPath = jMappingData.optJSONObject("mapPaths");
				
				if (jMapPath != null) {
					Iterator<String> mapPathKeys = jMapPath.keys();
					
					while (mapPathKeys.hasNext()) {
						String lvlID = mapPathKeys.next();
						// getString throws if a map path value is not a string, which aborts all
						// later sections.
						mapPathLookup.put(lvlID, jMapPath.getString(lvlID));
						
					}
				}
			}
			
			// store levels
			
			JSONArray jLevels = baseJSONObject.optJSONArray("levels");
			if (null != jLevels) {
				for (int i = 0; i < jLevels.length(); i++) {
					JSONObject jLvl = jLevels.getJSONObject(i);
					if (jLvl == null) {
						continue;
					}
					
					String lvlID = jLvl.getString("oID");
					
					if (null != lvlID) {
						// extID and displayOrder are optional (displayOrder becomes -1 when
						// absent), but shortName, longName and mapTag are required, so a level
						// lacking one of them aborts parsing.
						ILevel level = mBld.newLevel(lvlID, jLvl.getString("shortName"), jLvl.getString("longName"),
								jLvl.optString("extID"), mapPathLookup.get(lvlID), jLvl.optInt("displayOrder", -1), jLvl.getString("mapTag"));
						mLevels.add(level);
						// The same level object goes into mLevels and both lookup maps, so later
						// lookups return the instance held in mLevels.
						mLevelByIDCache.put(lvlID, level); 
						levelsByID.put(lvlID, level);
					}
				}
			}
			log.logDebug("Number of levels: " + mLevels.size());

			// store map locations
			JSONArray locJSONObjs = baseJSONObject.optJSONArray("locations");
			if (null != locJSONObjs) {
				for (int i = 0; i < locJSONObjs.length(); i++) {
					JSONObject jLoc = locJSONObjs.getJSONObject(i);
					if (jLoc == null) {
						continue;
					}
					
					// has a mapTag for this location?
					String mapTag = jLoc.getString("mT");
										
					// A location whose "lID" matches no parsed level is dropped without a log
					// entry, which is why levels are stored first.
					ILevel lvl = levelsByID.get(jLoc.getString("lID"));
					
					if (lvl != null) {
						ILocation l = mBld.newLocation(jLoc.getString("oID"), lvl,
								jLoc.optDouble("x",0), jLoc.optDouble("y", 0), mapTag);
						mLocations.add(l);
					
						// The tag lookup is keyed by level ID, then by location ID, and the inner
						// map is created on the first tagged location of each level. Example:
						// locations L1 and L2 on level A with tags t1 and t2 give A -> {L1: t1,
						// L2: t2}.
						if (mapTag != null) {
							// add loc's mapTag to the level's lookup:
							IdFor<ILevel> levelTag = lvl.getObjectID();
							
							if (mLocationMapTagLookup.get(levelTag) == null) mLocationMapTagLookup.put(levelTag, new HashMap<IdFor<ILocation>,String>());
							Map<IdFor<ILocation>,String> tagsForLevel = mLocationMapTagLookup.get(levelTag);
							if (tagsForLevel != null) {
								tagsForLevel.put(l.getObjectID(), mapTag);
							} else {
								log.logError("ERROR: level->mapTag dictionary is null!");
							}
							
						}
					}
				}
			}
			log.logDebug("Number of locations: " + mLocations.size());

			// store destination classes
			JSONArray jDestClasses = baseJSONObject.optJSONArray("destClasses");
			if (jDestClasses != null) {
				for (int index = 0; index < jDestClasses.length(); index++) {
					JSONObject jDestClass = jDestClasses.optJSONObject(index);
					if (jDestClass != null) {
						// "sL" defaults to true, so a class without it shows labels.
						final boolean showLabel = jDestClass.optBoolean("sL", true);
						mDestClasses.add(mBld.newDestinationClass(jDestClass.getString("oID"),showLabel));
					}
				}
			}
			log.logDebug("Number of DestClasses: " + mDestClasses.size());
						
			// store keyword types
			JSONArray jKeywordTypes = baseJSONObject.optJSONArray("keywordTypes");
			if (jKeywordTypes != null) {
				for (int index = 0; index < jKeywordTypes.length(); index++) {
					JSONObject jKWType = jKeywordTypes.optJSONObject(index);
					if (jKWType != null) {
						String kwTypeID = jKWType.optString("oID");
						if (kwTypeID != null) {
							mKeywordTypes.add(mBld.newKeywordType(kwTypeID));
						}
					}
				}
			}
			log.logDebug("Number of KeywordTypes: " + mKeywordTypes.size());

			// store instructions
			
			JSONArray jInstructions = baseJSONObject.optJSONArray("instructions");
			if (null != jInstructions) {
				int nofInstr = jInstructions.length();
				// Sized to the array length; entries lacking display text are skipped, so the list
				// may end up shorter.
				mInstructions = new ArrayList<IInstructionText>(nofInstr);
				
				for (int index = 0; index < nofInstr; index++) {
				
					JSONObject jInstrText = jInstructions.optJSONObject(index);
					if (jInstrText != null) {
						String dispTextID = jInstrText.optString("oID");
						Map<IdFor<ILanguage>,String> displayText = extractDisplayTextFromJSON(mBld, jInstrText.optJSONArray("dN"));
						
						// An instruction is kept only when extractDisplayTextFromJSON returns a
						// map, which needs a present, non-empty "dN" array with at least one
						// resolvable language.
						if ((dispTextID != null) && (displayText != null)) {
							mInstructions.add(mBld.newInstructionText(dispTextID, displayText));
						}
					}
				}
			}
			log.logDebug("Number of Instructions: " + mInstructions.size());
			
			
			// Now we can store destinations. Each destination has locations attached
			// which in turn may have instructions attached
			
			// retrieve tenants and destinations in two separate arrays
			JSONArray jTenantsArray = baseJSONObject.optJSONArray("tenants");
			
			if (null != jTenantsArray) {
				// Tenants and destinations share one parser and the same location, instruction and
				// class pools; a missing section leaves the field as the superclass set it.
				mTenants = extractDestinationsFromJSON(jTenantsArray, mLocations, mInstructions, mDestClasses, mBld); 
			}
			log.logDebug("Number of Tenants: " + mTenants.size());
						
			JSONArray jDestsArray = baseJSONObject.optJSONArray("destinations");
			
			if (null != jDestsArray) {
				mDestinations = extractDestinationsFromJSON(jDestsArray, mLocations, mInstructions, mDestClasses, mBld);
			}
			log.logDebug("Number of Destinations: " + mDestinations.size());
			
			
			// Store groups
			JSONArray jGroupsArray = baseJSONObject.optJSONArray("groups");
			
			if (null != jGroupsArray) {
				// Groups resolve their "dID" entries only among destinations, while categories
				// below resolve only among tenants; an ID from the other list is not found and is
				// dropped.
				mGroups = extractGroupsFromJSON(jGroupsArray, mDestinations, mBld); 
			}
			log.logDebug("Number of Groups: " + mGroups.size());
			
			// Store categories
			JSONArray jCategoriesArray = baseJSONObject.optJSONArray("categories");
			
			if (null != jCategoriesArray) {
				mCategories = extractGroupsFromJSON(jCategoriesArray, mTenants, mBld);
			}
			log.logDebug("Number of Categories: " + mCategories.size());
			
			// Store tag groups
			JSONArray jTagGroupsArray = baseJSONObject.optJSONArray("tags");
			
			// Tag groups may reference either list, so destinations and tenants are merged into
			// one pool for lookup.
			List<IDestination> tmp = new ArrayList<IDestination>(mDestinations);
			tmp.addAll(mTenants);
								
			if (null != jTagGroupsArray) {
				mTagGroups = extractGroupsFromJSON(jTagGroupsArray, tmp, mBld);
			}
			log.logDebug("Number of Tag Groups: " + mTagGroups.size());
						
			// now extract category lists
			JSONArray jCatListArray = baseJSONObject.optJSONArray("categoryLists");
			if (null != jCatListArray) {
				// Category lists resolve their "gID" entries against categories and group lists
				// against groups, so both group sections must be parsed before this point.
				mCategoryLists = extractGroupListsFromJSONArray(jCatListArray, mCategories, mBld);
			}
			log.logDebug("Number of CategoryLists: " + mCategoryLists.size());

			// now extract group lists
			JSONArray jGroupListArray = baseJSONObject.optJSONArray("groupLists");
			if (null != jGroupListArray) {
				mGroupLists = extractGroupListsFromJSONArray(jGroupListArray, mGroups, mBld);
			}
			log.logDebug("Number of GroupLists: " + mGroupLists.size());
			
			// now extract keywords
			
			JSONArray jKeywordsArray = baseJSONObject.optJSONArray("keywords");
			
			if (null != jKeywordsArray) {
				int nofKeyw = jKeywordsArray.length();
				mKeywords = new ArrayList<>(nofKeyw);
				
				for (int index = 0; index < nofKeyw; index++) {
					JSONObject jKeyword = jKeywordsArray.optJSONObject(index);
					if (jKeyword != null) {
						String keywordID = jKeyword.optString("oID");
						JSONArray jDisplayTextArray = jKeyword.optJSONArray("dN");
						JSONArray jKWTypeIDArray = jKeyword.optJSONArray("t");
						JSONArray jDestIDArray = jKeyword.optJSONArray("dID");
						
						if (keywordID != null) {
							// Keyword types are resolved against mKeywordTypes and destinations
							// only against tenants; unknown IDs are left out of the sets.
							mKeywords.add(mBld.newKeyword(keywordID, extractDisplayTextFromJSON(mBld,jDisplayTextArray),
									extractObjectsByObjectIDs(jKWTypeIDArray, mKeywordTypes),
									extractObjectsByObjectIDs(jDestIDArray, mTenants)));
						}
					}
				}
			}
			log.logDebug("Number of Keywords: " + mKeywords.size());
			
			// now extract occasions
			JSONArray jOccasionsArray = baseJSONObject.optJSONArray("occasions");
			if (null != jOccasionsArray) {
				// Taken once, so every occasion is compared against the same instant.
				Date now = new Date();
				
				int nofOcc = jOccasionsArray.length();
				mOccasions = new ArrayList<IOccasion>(nofOcc);
				
				for (int index = 0; index < nofOcc; index++) {
					JSONObject jOccasion = jOccasionsArray.optJSONObject(index);
					if (jOccasion != null) {
						String occObjID = jOccasion.optString("oID");
						JSONArray jDisplayTextArray = jOccasion.optJSONArray("dN");
						String extID = jOccasion.optString("extID");
						Date startDate = parseJSONDateTime(jOccasion.optString("sD"));
						Date endDate = parseJSONDateTime(jOccasion.optString("eD"));
						JSONArray jInfoTextArray = jOccasion.optJSONArray("dI");
						                        
						// Occasions whose end date has already passed, or whose start or end fails
						// to parse, are dropped here.
						if (occObjID != null && startDate != null && endDate != null
								// make sure occasion has not ended yet
								&& endDate.after(now)) {
							IOccasion occasion = mBld
									.newOccasion(occObjID, extractDisplayTextFromJSON(mBld, jDisplayTextArray), extID,
											startDate, endDate, extractDisplayTextFromJSON(mBld, jInfoTextArray));
							
							JSONArray jDestLocations = jOccasion.optJSONArray("dL");
							
							// Collects destination locations from every "dL" entry of this
							// occasion; each entry pairs a tenant ID "d" with location IDs "l".
							Set<IDestinationLocation> destLocsToAttach = new HashSet<IDestinationLocation>();
							
							if (jDestLocations != null) {
								for (int j = 0; j < jDestLocations.length(); j++) {
									JSONObject jDestLoc = jDestLocations.optJSONObject(j);
									
									if (jDestLoc != null) {
										String destID = jDestLoc.optString("d");
										JSONArray jLocs = jDestLoc.optJSONArray("l");
										
										if ((null != destID) && (null != jLocs)) {
											// Occasion destinations are looked up only among
											// tenants.
											IDestination dest = ObjectWithID.findFirstByID(mTenants, destID);
											
											if (null != dest) {
												for(int k = 0; k < jLocs.length(); k++) {
													String locID = jLocs.optString(k);
													if (locID != null) {
														
														IDestinationLocation destLoc = getDestinationLocationFromDest(dest, locID); 
														// A null result from getDestinationLocationFromDest
														// is discarded, so location IDs that do not belong
														// to the tenant are skipped.
														CollectionUtils.addNonNull(destLocsToAttach, destLoc);
													}
												}
																								
											}
										}
									}
								}
							}
						
							// An occasion with no resolvable destination location is not stored,
							// even though it was already built.
							if (!destLocsToAttach.isEmpty()) {
								mBld.updateDestLocations(occasion, CollectionUtils.ensureUnmodifiable(destLocsToAttach));
								mOccasions.add(occasion);
							}
						}
						
					}
				}
			}
			log.logDebug("Number of Occasions: " + mOccasions.size());
			
			// Every section from here on, including kwTypeMappings, transitions and geofencing,
			// which are read from the base object, is processed only when "mappingData" is
			// present.
			if (null != jMappingData) {
				// Now check for click radius exceptions
				JSONArray jClickExceptions = jMappingData.optJSONArray("clickRadiusExceptions");
				if (jClickExceptions != null) {
					for(int index = 0; index < jClickExceptions.length(); index++) {
						JSONObject jClickEx = jClickExceptions.optJSONObject(index);
						if (jClickEx != null) {
							String locID = jClickEx.optString("l");
							// optDouble without a default yields NaN for a missing or non-numeric
							// "r", which the check below uses to skip the entry.
							double radius = jClickEx.optDouble("r");
							
							if ((locID != null) && (!Double.isNaN(radius))) {
								mMapClickThresholdExceptions.put(new IdObj<ILocation>(locID),radius);
							}
						}
					}
				}
				
				// check for extra click locations (besides their actual map position)
				JSONArray jExtraMapClicks = jMappingData.optJSONArray("extraClickLocs");
				if (null != jExtraMapClicks) {
					for(int index = 0; index < jExtraMapClicks.length(); index++) {
						JSONObject jMapClick = jExtraMapClicks.optJSONObject(index); 
						if (jMapClick != null) {
							String locID = jMapClick.optString("lID");
							JSONArray locations = jMapClick.optJSONArray("locs");
							
							if (Objects.allNonNull(locID, locations)) {
								List<ILocation> clickLocsToAssign = new ArrayList<ILocation>();
								
								for(int j = 0; j < locations.length(); j++) {
									JSONObject loc = locations.optJSONObject(j);
									if (null != loc) {
										// Each extra click point names its own level, which may
										// differ from the level of the location it belongs to;
										// points on unknown levels are skipped.
										ILevel forLvl = ObjectWithID.findFirstByID(mLevels, loc.optString("lID"));
										if (null != forLvl) {
											// The synthetic ID and tag come from the array index,
											// so the third entry becomes "_Xtra2" even if earlier
											// entries were skipped; the same IDs recur for
											// different location IDs.
											String locOIDMapTag = "_Xtra" + j;
											clickLocsToAssign.add(mBld.newLocation(locOIDMapTag, forLvl, loc.optDouble("x"), loc.optDouble("y"), locOIDMapTag));
										}										
									}
								
									// The list is stored by reference under the location ID, so
									// points added in later iterations still appear in the stored
									// list; a location with an empty "locs" array gets no entry.
									mExtraMapClickPointsByLocID.put(new IdObj<ILocation>(locID), clickLocsToAssign);
								}
							}
							
						}
					}
				}
								
				// store keywords strings -> keyword type ID mappings
				
				JSONObject jKeywordTypeMappings = baseJSONObject.optJSONObject("kwTypeMappings");
				if (null != jKeywordTypeMappings) {
					Iterator<String> keys = jKeywordTypeMappings.keys();
					
					while(keys.hasNext()) {
						String key = keys.next();
						// Keyword strings map to keyword type IDs as raw strings; they are not
						// resolved against mKeywordTypes here.
						mKeywordStringsToKWTypeObjIDs.put(key, jKeywordTypeMappings.optString(key));
					}
				}
				log.logDebug("Number of kw type mappings: " + mKeywordStringsToKWTypeObjIDs.size());
								
				// store transition points
				JSONObject jTransitions = baseJSONObject.optJSONObject("transitions");
				if (null != jTransitions) {
					JSONArray jTransitionIDs = jTransitions.optJSONArray("tNodes");
					
					if (null != jTransitionIDs) {
						for(int i = 0; i < jTransitionIDs.length(); i++) {
							String tID = jTransitionIDs.optString(i);
							if (null != tID) {
								// Transition node IDs are kept as plain strings in source order.
								mTransitionNodeIDs.add(tID);
							}
						}
					}
				}
				log.logDebug("Number of transitions: " + mTransitionNodeIDs.size());
				
				// now extract possible label exceptions
				
				mLabelExceptions = new HashMap<>();
				
				JSONArray labelExceptionsJSON = jMappingData.optJSONArray("labelExceptions");
				if (null != labelExceptionsJSON) {
					for(int i = 0; i < labelExceptionsJSON.length(); i++) {
						JSONObject jLabelException = labelExceptionsJSON.optJSONObject(i);
						if (null != jLabelException) {
							String destID = jLabelException.optString("dID");
							String locID = jLabelException.optString("lID");
							
							if (Objects.allNonNull(destID, locID)) {
								// Only tenants are searched; dest may be null here, and the check
								// below then skips the entry.
								IDestination dest = ObjectWithID.findFirstByID(mTenants, destID);
								
								IDestinationLocation destLoc = getDestinationLocationFromDest(dest, locID); 
								
								// The destination location must also carry a location, since the
								// override takes its level from it.
								if (Objects.allNonNull(dest,destLoc) && destLoc.getLocation() != null) {
									IdFor<IDestination> destObjID = dest.getObjectID();
									ILocation origLoc = destLoc.getLocation();
									
									if (mLabelExceptions.get(destObjID) == null) {
										mLabelExceptions.put(destObjID, new HashMap<IdFor<ILocation>,StoreLabelParams>(1));
									}
									
									Map<IdFor<ILocation>,StoreLabelParams> exceptionsByLoc = mLabelExceptions.get(destObjID);
									
									if (exceptionsByLoc != null) {
										// The override point keeps the original location's level
										// but takes x and y from the exception entry, and is keyed
										// by the original location's ID. Example: {dID: D, lID: L,
										// x: 10, y: 20, r: 5} stores D -> {L: params at (10, 20)
										// on L's level with r = 5}.
										ILocation newLoc = new Location("labelException", origLoc.getLevel(), jLabelException.optDouble("x"), jLabelException.optDouble("y"),null); 
										StoreLabelParams params = new StoreLabelParams(newLoc, jLabelException.optDouble("r"));
										exceptionsByLoc.put(origLoc.getObjectID(), params);
									} else {
										log.logError("ERROR: dest->labelException dictionary is null!");
									}
								}
							}
						}
					}
				}
				log.logDebug("Number of label exceptions: " + mLabelExceptions.size());				
				
				// try to retrieve default level id
				String rawDefaultLvlID = jMappingData.optString("defaultLevelID");
				
				// If "defaultLevelID" names a parsed level it wins; otherwise the first element of
				// mLevels is used, and with no levels the default stays unset.
				if ((null != rawDefaultLvlID) && mLevelByIDCache.containsKey(rawDefaultLvlID)) {
					mDefaultLevelID = mLevelByIDCache.get(rawDefaultLvlID).getObjectID();
				} else {
					if ((null != mLevels) && (mLevels.size() > 0)) {
						mDefaultLevelID = mLevels.first().getObjectID();
					}
				}
				
				// try to retrieve indoor telmeno positioning data 
				JSONObject jTelmenoData = jMappingData.optJSONObject("indoorPosData");
				if (null != jTelmenoData) {
					Iterator<String> keys = jTelmenoData.keys();
					while(keys.hasNext()) {
						String lvlID = keys.next();
						ILevel levelObj = mLevelByIDCache.get(lvlID);
						// Only instances of the concrete Level class can receive these properties;
						// other ILevel implementations are skipped.
						if ((null != levelObj) && (levelObj instanceof Level)) {
							Level asLevel = (Level)levelObj;
							JSONArray jLevelTelmenoData = jTelmenoData.optJSONArray(lvlID);
							if (null != jLevelTelmenoData) {
								// Each level's array is read by position, indexes 0 to 11 in the
								// order of the TelmenoProperties constructor; a missing or
								// non-numeric element becomes -1.
								double alt = jLevelTelmenoData.optDouble(0, -1);
								double lonX = jLevelTelmenoData.optDouble(1, -1);
								double latX = jLevelTelmenoData.optDouble(2, -1);
								double lonY = jLevelTelmenoData.optDouble(3, -1);
								double latY = jLevelTelmenoData.optDouble(4, -1);
								double offsetX = jLevelTelmenoData.optDouble(5, -1);
								double offsetY = jLevelTelmenoData.optDouble(6, -1);
								double llScaleX = jLevelTelmenoData.optDouble(7, -1);
								double llScaleY = jLevelTelmenoData.optDouble(8, -1);
								double llOffsetX = jLevelTelmenoData.optDouble(9, -1);
								double llOffsetY = jLevelTelmenoData.optDouble(10, -1);
								double llRotation = jLevelTelmenoData.optDouble(11, -1);
								
								asLevel.setTelmenoProperties(new TelmenoProperties(lvlID,alt,lonX,latX,lonY,latY,offsetX,offsetY,llScaleX,llScaleY,llOffsetX,llOffsetY,llRotation));
							}																					
						}
					}
				}

				// Add Geofencing Alerts
				JSONArray jGeofenceArray = baseJSONObject.optJSONArray("geofencing");
				// Always a new list when mapping data is present, even if "geofencing" is absent.
				mGeofenceAlerts = new ArrayList<IGeofenceAlert>();
				
				if (null != jGeofenceArray) {
					Date now = new Date();
					int nofAlerts = jGeofenceArray.length();
					
					for (int geofenceIndex = 0; geofenceIndex < nofAlerts; geofenceIndex++) {
						JSONObject jGeofence = jGeofenceArray.optJSONObject(geofenceIndex);
						if (null == jGeofence) {
							continue;
						}
						
						String occObjID = jGeofence.optString("oID");
						JSONArray jDisplayTextArray = jGeofence.optJSONArray("dN");
						Date startDate = parseJSONDateTime(jGeofence.optString("sD"));
						Date endDate = parseJSONDateTime(jGeofence.optString("eD"));
						GeofenceAlertType alertType = PositioningUtils.alertFromString(jGeofence.optString("t"));
						// "s" defaults to -1 when absent.
						int thresholdSecs = jGeofence.optInt("s",-1); 
						
						// Alerts with an unparseable date, or whose type string makes
						// alertFromString return null, are skipped.
						if (Objects.allNonNull(occObjID, startDate, endDate, alertType)) {
							if (endDate.after(now)) {
								// so far store only the first destination location
								JSONArray jDestLocations = jGeofence.optJSONArray("dL");
								
								if ((null != jDestLocations) && (jDestLocations.length() > 0)) {
									// Only the first destination entry and its first location ID
									// are used; any further entries are ignored.
									JSONObject jDestLoc = jDestLocations.optJSONObject(0);
									if (null != jDestLoc) {
										String destID = jDestLoc.optString("d");
										JSONArray jLocs = jDestLoc.optJSONArray("l");
										
										if ((null != destID) && (null != jLocs) && (jLocs.length() > 0)) {
											// As with occasions, the destination is looked up only
											// among tenants.
											IDestination dest = ObjectWithID.findFirstByID(mTenants, destID);
											
											if (null != dest) {																						
												String locID = jLocs.optString(0);
												if (locID != null) {
													
													IDestinationLocation destLoc = getDestinationLocationFromDest(dest, locID);															
													
													if (null != destLoc) {
														mGeofenceAlerts.add(new GeofenceAlert(occObjID,destLoc,alertType,extractDisplayTextFromJSON(mBld, jDisplayTextArray),thresholdSecs,startDate,endDate));
													}
												}
																												
											}
										}
									}
								}																								
							}
						}
					}
				}				
				log.logDebug("Number of Geofences: " + mGeofenceAlerts.size());
			}
		} catch (Exception e) {
			// Sections parsed before the failure keep their contents; later ones stay as the
			// superclass left them.
			log.logError("ERROR extracting map data source from JSON: " + e.getMessage(), e);
			
		} finally {

			// forbid modifications to (most) map parts before return
			mLevels = CollectionUtils.ensureUnmodifiable(mLevels);
			mLocations = CollectionUtils.ensureUnmodifiable(mLocations);
			mDestClasses = CollectionUtils.ensureUnmodifiable(mDestClasses);
			mKeywordTypes = CollectionUtils.ensureUnmodifiable(mKeywordTypes);
			mInstructions = CollectionUtils.ensureUnmodifiable(mInstructions);
			mTenants = CollectionUtils.ensureUnmodifiable(mTenants);
			mDestinations = CollectionUtils.ensureUnmodifiable(mDestinations);
			mGroups = CollectionUtils.ensureUnmodifiable(mGroups);
			mTagGroups = CollectionUtils.ensureUnmodifiable(mTagGroups);
			mCategories = CollectionUtils.ensureUnmodifiable(mCategories);
			mCategoryLists = CollectionUtils.ensureUnmodifiable(mCategoryLists);
			mGroupLists = CollectionUtils.ensureUnmodifiable(mGroupLists);
			mKeywords = CollectionUtils.ensureUnmodifiable(mKeywords);
			mOccasions = CollectionUtils.ensureUnmodifiable(mOccasions);
			
			// Guarantees at least one language and a default language ID even for null or broken
			// input.
			if (mLanguages.isEmpty()) {
				// no langs provided in JSON data, add english as default
				ILanguage langEN = mBld.newLanguage("EN", "English", "English", "en_US", "EN", "D MMM", "JJ:NN", "EEE D MMM");
				mLanguages.add(langEN);
				mDefaultLangID = langEN.getObjectID();
			}
			
			mLanguages = CollectionUtils.ensureUnmodifiable(mLanguages);
			
			// Collections.unmodifiableMap wraps the existing map as a read-only view rather than
			// copying it.
			mMapClickThresholdExceptions = Collections.unmodifiableMap(mMapClickThresholdExceptions);
			mExtraMapClickPointsByLocID = Collections.unmodifiableMap(mExtraMapClickPointsByLocID);
			mKeywordStringsToKWTypeObjIDs = Collections.unmodifiableMap(mKeywordStringsToKWTypeObjIDs);
			mTransitionNodeIDs = CollectionUtils.ensureUnmodifiable(mTransitionNodeIDs);
		}
						
	}
	
	
	/**
	 * Parses the whole text and returns the object under the fixed top-level wrapper key. Returns
	 * null with an error logged when the text is not valid JSON or lacks that key; exceptions
	 * never escape.
	 */
	public static @Nullable JSONObject extractJSONfromTxt(String aJSONString, DataSourceLogger log) {
		
		JSONObject object = null;
		
		try {
			JSONObject rawJSONObj = new JSONObject(aJSONString);
			
			if (rawJSONObj.optJSONObject("ABUZZMAPDATA") == null) {
				log.logError(
						"ERROR: got a null obj when extracting JSON data (is the JSON non empty and contain ABUZZMAPDATA?)");
				
			} else {
				object = rawJSONObj.getJSONObject("ABUZZMAPDATA");
			}
			
		} catch (Exception e) {
			log.logError("ERROR extracting data from JSON: " + e.getMessage(), e);
		}
		
		return object;
	}
				
	/**
	 * Builds a language ID to text map from entries with "lID" and "n". A null or empty array
	 * gives null; one entry gives a singleton map, or null if lookupLanguageID returns null;
	 * several give an unmodifiable map of the entries that resolve, possibly empty. Example:
	 * [{lID: EN, n: Exit}, {lID: XX, n: ?}] with only EN known gives {EN: Exit}.
	 */
	@VisibleForTesting
	static @Nullable Map<IdFor<ILanguage>, String> extractDisplayTextFromJSON(IDataBuilder bld, @Nullable JSONArray aDisplayTextJSONObjArray) {
		
		Map<IdFor<ILanguage>,String> displayText = null;
		
		if (null != aDisplayTextJSONObjArray && aDisplayTextJSONObjArray.length() != 0) {
			if (aDisplayTextJSONObjArray.length() > 1) {
				// several displays, prepare map
				displayText = new HashMap<>();
				
				for (int i = 0; i < aDisplayTextJSONObjArray.length(); i++) {
					JSONObject jDisplayText = aDisplayTextJSONObjArray.optJSONObject(i);
					if (null != jDisplayText) {
						
						maybeAddLangIdTxt(displayText, jDisplayText, bld);
					}
				}
				
				// With several entries the result is never null, even when none of them resolved.
				return Collections.unmodifiableMap(displayText);
				
			} else {
				// single display
				
				JSONObject jDisplayText = aDisplayTextJSONObjArray.optJSONObject(0);
				if (null != jDisplayText) {
					
					IdFor<ILanguage> lang = bld.lookupLanguageID(jDisplayText.optString("lID"));
					String txt = jDisplayText.optString("n");
					
					if (Objects.allNonNull(lang,txt)) {
						displayText = Collections.singletonMap(lang, txt);
					}
				}			
			}
		}
		
		return displayText;
	}

	/**
	 * Resolves one entry and adds it only when both the language ID and the text are non-null.
	 */
	private static void maybeAddLangIdTxt(Map<IdFor<ILanguage>,String> displayText, JSONObject jDisplayText, IDataBuilder bld) {
		IdFor<ILanguage> lang = bld.lookupLanguageID(jDisplayText.optString("lID"));
		String txt = jDisplayText.optString("n");
				
		MapUtils.addIfKeyValueNotNull(displayText, lang, txt);
	}


	/**
	 * Creates one destination per array object with an "oID" and returns a mutable list in source
	 * order. Objects without an "l" array are dropped, while an empty "l" array keeps the
	 * destination with no locations. Display texts may be null and the class from "c" may be
	 * unmatched.
	 */
	private static List<IDestination> extractDestinationsFromJSON(@NonNull JSONArray aJSONObjArray,
			List<ILocation> aLocationPool, List<IInstructionText> aInstructionPool,
			Set<IDestinationClass> aDestClassPool,
			IDataBuilder bld) {
		List<IDestination> dests;

		int expOutSize = aJSONObjArray.length();
		dests = new ArrayList<IDestination>(expOutSize);
		
		for (int i = 0; i < expOutSize; i++) {
			
			JSONObject jDest = aJSONObjArray.optJSONObject(i);
			if (jDest != null) {
				
				// check OID:
				String destID = jDest.optString("oID");
				if (null != destID) {
					IDestination destObject = bld.newDestination(
							destID,
							extractDisplayTextFromJSON(bld,jDest.optJSONArray("dN")),
							jDest.optString("extID"),
							extractDisplayTextFromJSON(bld,jDest.optJSONArray("dI")),
							ObjectWithID.findFirstByID(aDestClassPool, jDest.optString("c")),
							extractExtInfoFromJSON(jDest.optJSONObject("ext")),  							
	  						extractStoreImageBaseNameFromJSON(jDest.optJSONArray("r")));
					
					// check and store dest locations
					// if there's no location attached, skip this destination
					JSONArray jLocsArray = jDest.optJSONArray("l");
					if (null != jLocsArray) {
						final Set<IDestinationLocation> destLocs = extractDestLocationsFromJSON(jLocsArray, destObject, aLocationPool, aInstructionPool, aDestClassPool, bld);
						// Locations are attached after creation because each destination location
						// refers back to its destination.
						bld.updateDestLocations(destObject,destLocs);
						// everything ready, attach destination locations & store the complete dest
						dests.add(destObject);
					}
				}				
			}
		}
		
		return dests;
	}

	/**
	 * Returns an unmodifiable set of destination locations for entries whose "lID" matches a known
	 * location. Instructions and class are optional and are passed as null when unmatched. A null
	 * or empty input gives an empty set.
	 */
	private static Set<IDestinationLocation> extractDestLocationsFromJSON(@NonNull JSONArray jDestLocsIn, @NonNull IDestination aDestination,
			@NonNull List<ILocation> allLocations, @NonNull List<IInstructionText> allInstructions, @NonNull Set<IDestinationClass> destClasses, IDataBuilder bld) {
				
		if (!JSONUtil.isNullOrEmpty(jDestLocsIn)) {
			int expDLs = jDestLocsIn.length();
			Set<IDestinationLocation> destLocations = new HashSet<>();
			
			for (int i = 0; i < expDLs; i++) {
				JSONObject jDestLoc = jDestLocsIn.optJSONObject(i);
				if (jDestLoc != null) {
					String locID = jDestLoc.optString("lID");
					
					ILocation loc = ObjectWithID.findFirstByID(allLocations, locID);
					IInstructionText instructions = ObjectWithID.findFirstByID(allInstructions, jDestLoc.optString("i"));
					IDestinationClass destClass = ObjectWithID.findFirstByID(destClasses, jDestLoc.optString("c"));
					
					if (null != loc) {
						destLocations.add(bld.newDestinationLocation(loc, null, aDestination, instructions, destClass));
					}
				}
			}
			
			return CollectionUtils.ensureUnmodifiable(destLocations);
			
		} else return Collections.emptySet();					
	}
	
	
	/**
	 * Returns one group per object with an "oID", each holding an unmodifiable set of the
	 * destinations its "dID" entries resolve to in the given pool. A null or empty array gives an
	 * immutable empty list; otherwise the list is mutable until the constructor's finally block
	 * wraps it.
	 */
	private List<IGroup> extractGroupsFromJSON(@NonNull JSONArray jsonGroupsArray, @NonNull List<IDestination> aDestinationPool, IDataBuilder bld) {
		List<IGroup> groups;
		
		if (JSONUtil.isNullOrEmpty(jsonGroupsArray)) {
			groups = Collections.emptyList();
			
		} else {
			int szOut = jsonGroupsArray.length();
			groups = new ArrayList<>(szOut);
			
			for (int i = 0; i < szOut; i++) {
				JSONObject jGroup = jsonGroupsArray.optJSONObject(i);
				
				if (null != jGroup) {
					String groupID = jGroup.optString("oID");
					JSONArray jDispTextArray = jGroup.optJSONArray("dN");
					JSONArray jDestIDArray = jGroup.optJSONArray("dID");
					
					if (groupID != null) {
						Set<IDestination> destsForGroup = CollectionUtils.ensureUnmodifiable(
								extractObjectsByObjectIDs(jDestIDArray, aDestinationPool));
						
						groups.add(
								bld.newGroup(groupID, extractDisplayTextFromJSON(bld, jDispTextArray), jGroup.optString("extID"), destsForGroup));
					}
					
				}
			}
		}
		
		return groups;
	}

	/**
	 * Resolves an array of ID strings against a pool, dropping IDs with no match. A null array or
	 * empty pool gives an empty set, one ID gives a singleton or empty set, and any other length
	 * gives an unmodifiable set. Example: ["a", "b", "zz"] with a and b in the pool gives {a, b}.
	 */
	@VisibleForTesting
	static <T extends IObjectWithObjectID<T>> Set<T> extractObjectsByObjectIDs(@Nullable JSONArray aSourceObjIDs, @NonNull Collection<T> fromSrcObjects) {
		
		Set<T> objects;

		if (aSourceObjIDs != null && !fromSrcObjects.isEmpty()) {
			int maxObjs = aSourceObjIDs.length(); 

			// A zero-length array also takes this branch; the loop then runs no times and the
			// result is an empty set.
			if (maxObjs != 1) {
				// Build a set of objects with ObjectIDs
				objects = new HashSet<>();
				
				
				for (int i = 0; i < maxObjs; i++) {
					String objID = aSourceObjIDs.optString(i);
					
					findAndAddIfExisting(fromSrcObjects, objects, objID);
				}
								
				return CollectionUtils.ensureUnmodifiable(objects);
				
			} else {
				// if only one object, return immediately 
				T singleFound = ObjectWithID.findFirstByID(fromSrcObjects, aSourceObjIDs.optString(0));
				
				return null == singleFound? Collections.emptySet(): Collections.singleton(singleFound);
			}
		} else {
			return Collections.emptySet();
		}
				
	}

	/**
	 * Looks up one ID and adds the match to out, ignoring misses.
	 */
	static <T extends IObjectWithObjectID<T>> void findAndAddIfExisting(Collection<T> srcObjects, Set<T> out, @Nullable String objID) {
		T obj = ObjectWithID.findFirstByID(srcObjects, objID);
					
		CollectionUtils.addNonNull(out, obj);
	}
	
	/**
	 * Unlike extractGroupsFromJSON there is no empty check; an empty array simply yields an empty
	 * mutable list. Each list's "gID" entries are resolved against the given groups.
	 */
	private static List<IGroupList> extractGroupListsFromJSONArray(@NonNull JSONArray aJSONObjArray, @NonNull List<IGroup> aGroups, IDataBuilder bld) {
		int expOut = aJSONObjArray.length();
		List<IGroupList> groupLists = new ArrayList<>(expOut);
		
		for(int i = 0; i < expOut; i++) {
			
			JSONObject jGroupList = aJSONObjArray.optJSONObject(i);
			if (null != jGroupList) {
				String groupListID = jGroupList.optString("oID");
				
				JSONArray jDispTextArray = jGroupList.optJSONArray("dN");
				JSONArray jGroupIDArray = jGroupList.optJSONArray("gID");
				String extID = jGroupList.optString("extID");
				
				if (null != groupListID) {
					groupLists.add(bld.newGroupList(groupListID, extractDisplayTextFromJSON(bld, jDispTextArray), 
							extID, extractObjectsByObjectIDs(jGroupIDArray, aGroups)));
				}
			}			
		}
		
		return groupLists;
	}
	
	/**
	 * Parses with DateUtils.parseDateTimeLT; a null input or a parse failure returns null after
	 * logging, which makes the callers skip that occasion or alert.
	 */
	private @Nullable Date parseJSONDateTime(@Nullable String aDateTimeString) {
	
		if (null != aDateTimeString) {
			try {
				return DateUtils.parseDateTimeLT(aDateTimeString);
				
			} catch (Exception e) {
				log.logError("Error: unable to parse DateTime string: " + aDateTimeString);
			}
		}
		return null;
	}
		
	/**
	 * Copies every key of the "ext" object as a string and always returns a new mutable map, empty
	 * when the input is null.
	 */
	private static Map<String,String> extractExtInfoFromJSON(@Nullable JSONObject aJSONObj) {		
		Map<String,String> extInfo = new HashMap<>();
		
		if (null != aJSONObj) {
			Iterator<String> extInfoKeys = aJSONObj.keys();
			
			while(extInfoKeys.hasNext()) {
				String key = extInfoKeys.next();
				String val = aJSONObj.optString(key);
				if (null != val) {
					extInfo.put(key, val);
				}
			}						
			
			return extInfo;
		} else {
			return extInfo;
		}
	}

	/**
	 * Returns the "mID" of the first resource whose "type" is "l", or null when none matches or
	 * the array is null.
	 */
	private static @Nullable String extractStoreImageBaseNameFromJSON(@Nullable JSONArray aJSONObjArray) {
		
		if (null != aJSONObjArray) {
			for (int i= 0; i<aJSONObjArray.length(); i++) {
				JSONObject resource = aJSONObjArray.optJSONObject(i);
				
				String resourceType = resource.optString("type");
				
				if ((null != resourceType) && resourceType.equals("l")) {
					// found resource of type "l"
					return resource.optString("mID");
				}
			}
			
		} 
		
		return null;
		
	}

	
}
