/*
 * The self-bounded type parameter makes getObjectID return an IdFor typed to the implementing
 * type.
 */
package quasalix.mapp.api.base;

import quasalix.common.id.IdFor;

public interface IObjectWithObjectID<T extends IObjectWithObjectID<T>>
{
	public IdFor<T> getObjectID();
}
