/*
 * Receives the previous level, the new level and an event object with cancel methods.
 */
package quasalix.mapp.api.interfaces;

public interface IMapLevelChangeCallback {
	void levelChangedTo(ILevel oldLevel, ILevel currentLevel, IMapLevelChangeEvent event);
}
