/*
 * Map level with short and long names and an external ID, reporting whether it has a displayable
 * map.
 */
package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithExternalID;
import quasalix.mapp.api.base.IObjectWithObjectID;

public interface ILevel extends IObjectWithObjectID<ILevel>, IObjectWithExternalID
{	public boolean hasDisplayableMap(); 
	public String getShortName();
	public String getLongName();
}
