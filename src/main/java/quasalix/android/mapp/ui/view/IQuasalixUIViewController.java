package quasalix.android.mapp.ui.view;

import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.internal.pathing.QuasalixPathNode;

/**
 * The map view calls into this for touch and button events and for level, destination and
 * transition lookups that it does not do itself. Lookup methods documented as returning null on a
 * miss need a null check at the call site.
 */
public interface IQuasalixUIViewController {

	/**
	 * Click handler for user touch events on the web-rendered map on screen
	 * 
	 * @param aLevel the level on the map on which the user touch event occurred
	 * @param aX the x coordinate on the user touch event as rendered on the web-rendered map at the current zoom level
	 * @param aY the y coordinate on the user touch event as rendered on the web-rendered map at the current zoom level
	 */
	void mapLocationClick(ILevel aLevel, double aX, double aY);
	
	/**
	 * Click handler for user touch events on facility map icon on the screen
	 * 
	 * @param aIconType the type of facility click by the user
	 */
	void mapIconClick(String aIconType);
	
	/**
	 * Handler for the user pressing the "level up" button on screen
	 */
	void btnLevelUpPressed();
	
	/**
	 * Handler for the user pressing the "level down" button on screen
	 */
	void btnLevelDownPressed();
	
	/**
	 * Request the view to change to show the level with the given ID
	 * 
	 * @param aLevelID The levelID of the level to 'switch' to.
	 */
	void requestLevelChangeToLevelID(String aLevelID);

    /**
     * Returns the level instance for the given mapTag
     *
     * Returns null if the level instance could not be found
     *
     * @param aMapTag the level / map tag to find the level for
     */
    ILevel getLevelByMapTag(String aMapTag);


    /**
     * Utility method to get the IDestinationClass instance for a given IDestinationLocation
     *
     * @return the IDestinationClass if found, or null otherwise
     */
    IDestinationClass getDestinationClassForDestLoc(IDestinationLocation aLoc);

    /**
     * @param aDest the destination to check
     * @return true only if the given destination should be considered
     * "show all locations" destination
     */
    boolean isShowAllLocs(IDestination aDest);
	
	/**
	 * Allows the ViewController interface implementation to designate a PathNode as a transition
	 * within the UI (similar to transitions between levels)
	 * 
	 * @param aNode the node to check
	 * @return true if the node should be considered a transition, false otherwise
	 */
	boolean isTransition(QuasalixPathNode aNode);
	
	/**
	 * @param aNode the transition node
	 * @return the name to display for the transition
	 */
	String getDisplayNameForTransition(QuasalixPathNode aNode);
	
	/**
	 * @param aNode the transition node
	 * @return the map icon type to use for the transition
	 */
	String getIconTypeForTransition(QuasalixPathNode aNode);
}
