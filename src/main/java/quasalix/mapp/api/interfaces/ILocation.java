/*
 * Point on the map given by its level and its coordinates on that level.
 */
package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithObjectID;

public interface ILocation extends IObjectWithObjectID<ILocation> {
	public ILevel getLevel();
	public ICoordinates getCoordinates();
}
