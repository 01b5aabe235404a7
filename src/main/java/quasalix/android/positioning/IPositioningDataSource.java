package quasalix.android.positioning;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IGeofenceAlert;

/*
 * Public interface for obtaining relevant data for positioning beans.
 */
public interface IPositioningDataSource {
	/**
	 * Get a GeoFence alert-config for a destination.
	 * @param destID The ID of the destination to retrieve the geofence alert config for.
	 * @return If a geofence exists for this destID, return its configuration. Otherwise, null.
	 */
	IGeofenceAlert getGeofenceAlertByDestID(IdFor<IDestination> destID);
	
}
