package quasalix.mapp.internal.ifaces;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.ui.view.StoreLabelParams;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * API for objects supplying data specific to the Map activity
 */
public interface IMapDataSource extends IDataSource {

	/**
	 * Map width in pixels, held as a double.
	 */
	double getMapWidthPx();

	double getMapHeightPx();

	// return the IDs of the transition nodes
	Set<String> getTransitionNodeIDs();

	/**
	 * Both key and value are plain Strings, so a keyword string and a type object ID are not
	 * checked by type.
	 */
	Map<String, String> getKeywordStringsToKWTypeObjIDs();

	/*
	 * returns the map tags of the locations, grouped by level ID
	 */
	Map<IdFor<ILevel>, Map<IdFor<ILocation>, String>> getLocationMapTagLookup();

	Map<IdFor<ILocation>, List<ILocation>> getExtraMapClickPointsByLocID();

	/**
	 * Per-location click threshold overrides, keyed by location ID.
	 */
	Map<IdFor<ILocation>, Double> getMapClickThresholdExceptions();

	/** return the label params for the specific store-location combinations */
	Map<IdFor<IDestination>, Map<IdFor<ILocation>, StoreLabelParams>> getStoreLabelExceptionsByDestID();

}
