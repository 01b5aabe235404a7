/*
 * Level change that can be cancelled outright or redirected to an alternate level, which may be
 * null.
 */
package quasalix.mapp.api.interfaces;

import checkers.nullness.quals.Nullable;

public interface IMapLevelChangeEvent {

	public void cancel();
	public void cancelWithAlternateLevel(@Nullable ILevel newLevel);

	public @Nullable ILevel getAltLevel();
	public boolean getIsCancelled();
}
