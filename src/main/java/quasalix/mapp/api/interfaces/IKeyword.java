/*
 * Keyword with a display name that links to a set of destinations and belongs to a set of keyword
 * types.
 */
package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithObjectID;

import java.util.Set;

public interface IKeyword extends IObjectWithObjectID<IKeyword>,ILinkToDestinations,IObjectWithDisplayName
{
	public Set<IKeywordType> getKeywordTypes();
}
