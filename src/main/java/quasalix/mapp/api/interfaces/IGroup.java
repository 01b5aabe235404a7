/*
 * Named group carrying object and external IDs that collects destinations as a set, so no entry
 * repeats.
 */
package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithExternalID;
import quasalix.mapp.api.base.IObjectWithObjectID;

import java.util.Set;

public interface IGroup extends IObjectWithObjectID<IGroup>,IObjectWithDisplayName,IObjectWithExternalID
{
	public Set<IDestination> getDestinations();
}
