/*
 * Ties a destination location to a start and end date, a threshold in seconds and an alert type,
 * under a display name.
 */
package quasalix.mapp.api.interfaces;

import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.base.IObjectWithObjectID;
import quasalix.mapp.api.positioning.GeofenceAlertType;

import java.util.Date;

public interface IGeofenceAlert extends IObjectWithObjectID<IGeofenceAlert>,IObjectWithDisplayName
{

	Date getStartDate();

	Date getEndDate();

	int getThreholdSecs();
	
	IDestinationLocation getDestLoc();

	GeofenceAlertType getAlertType();
}
