package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithExternalID;
import quasalix.mapp.api.base.IObjectWithObjectID;

import java.util.Set;

/**
 * When a group list contains a set of groups, it is a logical grouping
 * such as "Stores".
 * 
 * When a group list contains a single group, it is a map level grouping.
 * These are also sometimes called Villages.
 */
public interface IGroupList extends IObjectWithDisplayName,IObjectWithObjectID<IGroupList>,IObjectWithExternalID
{
	/**
	 * Check the set size to tell the two kinds apart; no flag records it.
	 */
	public Set<IGroup> getGroups();
}
