/*
 * Named list of keywords with its own object ID, handing its keywords back as a set.
 */
package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithObjectID;

import java.util.Set;

public interface IKeywordList extends IObjectWithDisplayName, IObjectWithObjectID<IKeywordList>
{
	public Set<IKeyword> getKeywords();
}
