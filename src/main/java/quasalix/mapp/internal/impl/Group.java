/*
 * Names a set of destinations, with per-language display names and an optional external ID.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IGroup;

import checkers.nullness.quals.Nullable;

import java.util.Map;
import java.util.Set;

final class Group extends ObjectWithDisplayNameIdentifierAndExtID<IGroup> implements IGroup
{
	private final Set<IDestination> mDestinations;
	
	
	Group(
			String aIDString,
			@Nullable Map<IdFor<ILanguage>,String> aDisplayTextByLanguage,
			@Nullable String aExtID,
			Set<IDestination> aDestinations)
	{
		super(aIDString, aDisplayTextByLanguage, aExtID);
		mDestinations = aDestinations;
	}
	
	
	@Override
	public Set<IDestination> getDestinations()
	{
		// Returns the same set that was passed to the constructor, so changes the caller makes to
		// that set show here too.
		return mDestinations;
	}
	
}
