package quasalix.android.positioning;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IGeofenceAlert;
import quasalix.mapp.internal.ifaces.IDataSource;
import quasalix.mapp.internal.impl.PartialMapDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches geofence alerts by destination ID for an {@link IPositioningClient} implementation.
 * 
 */
public class CachingPositioningDataSource implements IPositioningDataSource {
	
	/** destination ID to geofence configuration */
	private final Map<IdFor<IDestination>, IGeofenceAlert> mAlertsByDestID;
	
	/**
	 * Create the positioning data source for an {@link IPositioningClient}.
	 * 
	 * @param dataSource mapp data source, for geofence alert info
	 * @param log data source logger
	 */
	public CachingPositioningDataSource(IDataSource dataSource, PartialMapDataSource.DataSourceLogger log) {
		// Cache geofence alerts by destination ID.
		mAlertsByDestID = new HashMap<IdFor<IDestination>, IGeofenceAlert>();
		// A null data source or a null alert list leaves the cache empty, and every lookup then
		// returns null.
		if (dataSource != null && dataSource.getGeofenceAlerts() != null) {
			for (IGeofenceAlert config : dataSource.getGeofenceAlerts()) {
				// If two alerts share a destination ID, the later one in the list replaces the
				// earlier.
				mAlertsByDestID.put(config.getDestLoc().getDestination().getObjectID(), config);
			}
		}
		
		// log is dereferenced unconditionally, so it must be non-null even when dataSource is
		// null.
		log.logDebug("Geofence cache created: " + mAlertsByDestID.size() + " items");
	}
	
	@Override
	public IGeofenceAlert getGeofenceAlertByDestID(IdFor<IDestination> destID) {
		// Returns null for a destination with no cached alert.
		return mAlertsByDestID.get(destID);
	}
	
}
