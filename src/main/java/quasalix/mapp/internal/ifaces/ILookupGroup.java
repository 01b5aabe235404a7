package quasalix.mapp.internal.ifaces;

import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IGroup;

import checkers.nullness.quals.Nullable;

import java.util.Set;

/**
 * Service interface for group lookups.
 */
public interface ILookupGroup {

	/** return a collection of matching groups for the given
	 * destination-name prefix */
	Set<IGroup> lookupGroupsByPrefix(IDestination dest, String prefix);
	
	/* return the group with the given name, or null if none matches */
	@Nullable IGroup lookupGroupByName(String namePart);

}
