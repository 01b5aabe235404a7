/*
 * Extends the ID and display-name base with an optional external ID, stored as given and returned
 * unchanged.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithExternalID;
import quasalix.mapp.api.base.IObjectWithObjectID;

import checkers.nullness.quals.Nullable;

import java.util.Map;

class ObjectWithDisplayNameIdentifierAndExtID<T extends IObjectWithObjectID<T>> //
		extends ObjectWithDisplayNameAndIdentifier<T> //
		implements IObjectWithExternalID {

	/**
	 * Null when the object has no external ID.
	 */
	@Nullable
	private final String mExtID;

	ObjectWithDisplayNameIdentifierAndExtID(String aIDString, @Nullable Map<IdFor<ILanguage>, String> aDisplayNameByLangID, @Nullable String aExtID) {
		super(aIDString, aDisplayNameByLangID);
		mExtID = aExtID;
	}

	@Override
	@Nullable
	public String getExtID() {
		return mExtID;
	}

}
