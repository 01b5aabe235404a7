/*
 * Destination category identified only by its typed object ID, declaring nothing else.
 */
package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithObjectID;

public interface IDestinationClass extends IObjectWithObjectID<IDestinationClass>
{
}
