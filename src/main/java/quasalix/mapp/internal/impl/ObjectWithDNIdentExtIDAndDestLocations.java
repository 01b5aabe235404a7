/*
 * Adds two things to the display-name, ID and external-ID base: a set of destination locations,
 * supplied after construction through setDestLocations, and a per-language info text. The info
 * text is held in its own ObjectWithDisplayName, kept apart from the display names, and is read
 * through the same language-with-fallback lookup.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.collections.CollectionUtils;
import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithObjectID;
import quasalix.mapp.api.interfaces.IDestinationLocation;

import checkers.nullness.quals.Nullable;

import java.util.List;
import java.util.Map;
import java.util.Set;

class ObjectWithDNIdentExtIDAndDestLocations<T extends IObjectWithObjectID<T>> //
		extends ObjectWithDisplayNameIdentifierAndExtID<T> {

	/**
	 * Stays null until setDestLocations is called; the given set is stored as it is.
	 */
	@Nullable
	private Set<IDestinationLocation> mDestLocations;
	private final ObjectWithDisplayName mInfoTextObject;

	ObjectWithDNIdentExtIDAndDestLocations(String aIDString, @Nullable Map<IdFor<ILanguage>, String> aDisplayNameByLangID, @Nullable String aExtID, @Nullable Map<IdFor<ILanguage>, String> aDestInfoByLangID) {
		super(aIDString, aDisplayNameByLangID, aExtID);
		// A null or empty info map yields the shared empty instance, so info lookups give an empty
		// list and null.
		mInfoTextObject = ObjectWithDisplayName.createInstance(aDestInfoByLangID);
	}

	void setDestLocations(Set<IDestinationLocation> aDestLocs) {
		mDestLocations = aDestLocs;
	}

	@Nullable
	public Set<IDestinationLocation> getDestinationLocations() {
		return mDestLocations;
	}

	public List<IdFor<ILanguage>> getInfoTextLanguages() {
		return mInfoTextObject.getDisplayNameLanguages();
	}

	@Nullable
	public String getInfoTextForLanguage(IdFor<ILanguage> languageID, @Nullable IdFor<ILanguage> fallbackLanguageID) {
		return mInfoTextObject.getDisplayNameForLanguage(languageID, fallbackLanguageID);
	}

	@Override
	public String toString() {
		// Shows "dl=" with the set when there are locations, and "no dl" when the set is null or
		// empty.
		return new StringBuilder("{") //
				.append(idString()) //
				.append(",") //
				.append(!CollectionUtils.isNullOrEmpty(mDestLocations) ? "dl=" + mDestLocations.toString() : "no dl") //
				.append("}") //
				.toString();
	}

}
