/*
 * Holds a mutable event that starts uncancelled with no alternate level; a handler may cancel it,
 * optionally naming a level to use instead, and the caller then reads both getters.
 */
package quasalix.mapp.internal.ui.view;

import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.IMapLevelChangeEvent;

import checkers.nullness.quals.Nullable;

public class MapLevelChangeEvent implements IMapLevelChangeEvent {

    private boolean         mCancelled = false;
    private @Nullable ILevel         mAltLevel = null;


    public MapLevelChangeEvent()
    {
    }


    @Override
    public boolean getIsCancelled() {
        return mCancelled;
    }


    @Override
    public @Nullable ILevel getAltLevel() {
        return mAltLevel;
    }

    @Override
    public void cancel() {
        mCancelled = true;
    }


    /**
     * Sets the cancelled flag first, so an event with an alternate level always reports itself
     * cancelled; a plain cancel() leaves the alternate level null.
     */
    @Override
    public void cancelWithAlternateLevel(final ILevel altLevel) {

        cancel();
        mAltLevel = altLevel;
        
    }


    
}
