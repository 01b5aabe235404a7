/*
 * Holds display text keyed by language ID and answers lookups, trying a fallback language when the
 * first one has no text. createInstance hands every null or empty input the same shared empty
 * instance instead of a new object.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithDisplayName;

import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ObjectWithDisplayName implements IObjectWithDisplayName {

	/**
	 * One shared empty instance backs every object built without text.
	 */
	private static final ObjectWithDisplayName NO_DATA = new ObjectWithDisplayName(Collections.<IdFor<ILanguage>, String> emptyMap());

	private final Map<IdFor<ILanguage>, String> mDisplayTextByLanguage;

	private ObjectWithDisplayName(Map<IdFor<ILanguage>, String> aDisplayTextByLanguage) {
		mDisplayTextByLanguage = aDisplayTextByLanguage;
	}

	@Override
	public List<IdFor<ILanguage>> getDisplayNameLanguages() {
		final List<IdFor<ILanguage>> list;
		// Otherwise returns a new list of the map keys, in the map's key iteration order; when
		// there is no text, returns an immutable empty list.
		if (!quasalix.common.util.MapUtils.isNullOrEmpty(mDisplayTextByLanguage)) {
			list = new ArrayList<>();
			list.addAll(mDisplayTextByLanguage.keySet());
		} else {
			list = Collections.emptyList();
		}
		return list;
	}

	@Override
	@Nullable
	public String getDisplayNameForLanguage(IdFor<ILanguage> languageID, @Nullable IdFor<ILanguage> fallbackLanguageID) {
		// With {en:"Hall"}, asking for de with fallback en misses de and returns "Hall". A key
		// mapped to null also falls through to the fallback.
		String primaryLanguage = mDisplayTextByLanguage.get(languageID);
		if (primaryLanguage == null) {
			primaryLanguage = mDisplayTextByLanguage.get(fallbackLanguageID);
		}
		return primaryLanguage;
	}
	
	public static ObjectWithDisplayName createInstance(@Nullable Map<IdFor<ILanguage>, String> aDestInfoByLangID) {
		return quasalix.common.util.MapUtils.isNullOrEmpty(aDestInfoByLangID) ? NO_DATA : new ObjectWithDisplayName(aDestInfoByLangID);
	}

}
