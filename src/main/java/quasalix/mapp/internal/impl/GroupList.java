/*
 * Names a set of groups in the same way that a group names a set of destinations, with
 * per-language display names and an optional external ID.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.IGroupList;

import checkers.nullness.quals.Nullable;

import java.util.Map;
import java.util.Set;

final class GroupList extends ObjectWithDisplayNameIdentifierAndExtID<IGroupList> implements IGroupList
{
	private final Set<IGroup> mGroups;
	
	
	GroupList(
			String aIDString,
			@Nullable Map<IdFor<ILanguage>,String> aDisplayTextByLanguage, 
			@Nullable String extID, 
			Set<IGroup> aGroups)
	{
		super(aIDString, aDisplayTextByLanguage, extID);
		mGroups = aGroups;
	}
	
	
	@Override
	public Set<IGroup> getGroups()
	{
		// Returns the constructor's set itself, not a copy.
		return mGroups;
	}
}
