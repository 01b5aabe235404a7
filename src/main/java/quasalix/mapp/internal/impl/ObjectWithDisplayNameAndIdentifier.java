/*
 * Pairs an object ID with per-language display names. All name queries are passed on to an
 * ObjectWithDisplayName built once in the constructor from the given map.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithObjectID;

import checkers.nullness.quals.Nullable;

import java.util.List;
import java.util.Map;

class ObjectWithDisplayNameAndIdentifier<T extends IObjectWithObjectID<T>> //
		extends ObjectWithID<T>
		implements IObjectWithDisplayName {

	private final ObjectWithDisplayName mDisplayNameObj;

	ObjectWithDisplayNameAndIdentifier(String aIDString, @Nullable Map<IdFor<ILanguage>, String> aDisplayTextByLanguage) {
		super(aIDString);
		// A null or empty map gives the shared empty instance, so lookups return an empty list and
		// null.
		mDisplayNameObj = ObjectWithDisplayName.createInstance(aDisplayTextByLanguage);
	}

	@Override
	public List<IdFor<ILanguage>> getDisplayNameLanguages() {
		return mDisplayNameObj.getDisplayNameLanguages();
	}

	@Override
	@Nullable
	public String getDisplayNameForLanguage(IdFor<ILanguage> languageID, @Nullable IdFor<ILanguage> fallbackLanguageID) {
		return mDisplayNameObj.getDisplayNameForLanguage(languageID, fallbackLanguageID);
	}

}
