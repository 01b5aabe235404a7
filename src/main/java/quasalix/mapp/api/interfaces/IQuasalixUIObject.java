/*
 * Shows or hides map icons per type string or all at once, and lists the types.
 */
package quasalix.mapp.api.interfaces;

import java.util.List;

public interface IQuasalixUIObject {
	void setMapIconVisibilityForType(String iconType, boolean state);
	boolean getMapIconVisibilityForType(String iconType);
	void setAllMapIconVisibility(boolean state);
	List<String> getMapIconTypes();
}
