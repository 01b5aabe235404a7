package quasalix.mapp.internal.ui.view;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.util.Objects;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.impl.MapUtils;
import quasalix.mapp.internal.pathing.QuasalixPathNode;
import quasalix.wf.node.graph.Node;

/**
 * Static checks of whether map items sit on a given level. Most overloads return false rather than
 * throwing when an argument is null.
 */
public final class QuasalixUIViewUtil {


    /**
     * A marker is on a level exactly when its coordinates are. The result is false if either
     * argument is null.
     */
    public static boolean isOnLevel(final QuasalixUIMapMarker aMM, final ILevel aLevel) 
    {
        return !Objects.allNonNull(aMM, aLevel) ? false : isOnLevel(aMM.getCoords(), aLevel);
    }

    /**
     * Determines if the point is on the supplied level, or not. 
     * Both point and level must be present aka non-null for the whole function to return true. 
     *
     * @param aCoord
     * @param aLevel
     *
     * @returns Whether or not the point is on the supplied level, or not (false conditions: either argument is null, point and level don't refer to same level)
     */
    public static boolean isOnLevel(final QuasalixUICoordinates aCoord, final ILevel aLevel) 
    {
        return !Objects.allNonNull(aCoord, aLevel) ? false
                 : aCoord.getLevel() != null && Objects.equal(aCoord.getLevel().getObjectID(), aLevel.getObjectID());
    }

    public static boolean isOnLevel(final ILocation aLoc, final ILevel aLevel) 
    {
        return !Objects.allNonNull(aLoc, aLevel) ? false
                 : aLoc.getLevel() != null && Objects.equal(aLoc.getLevel().getObjectID(), aLevel.getObjectID());
    }

    /**
     * Path nodes are matched by map tag, not by object ID. The node's tag must equal the one
     * MapUtils derives from the level.
     */
    public static boolean isOnLevel(final QuasalixPathNode aNode, final ILevel aLevel)
    {
        return !Objects.allNonNull(aNode, aLevel) ? false
                : aNode.getLevelMapTag() != null && Objects.equal(aNode.getLevelMapTag(), MapUtils.getMapTag(aLevel));
    }

    /**
     * Only the node is null-checked here. The level is passed straight to MapUtils.getMapTag.
     */
    public static boolean isOnLevel(final Node aNode, final ILevel aLevel) {
        return aNode == null ? false
                : aNode.getLevel() != null && Objects.equal(aNode.getLevel().getMapTag(), MapUtils.getMapTag(aLevel));
    }

    /**
     * True only when both locations share a level and have exactly equal x and y. No tolerance is
     * applied, so 1.0 and 1.0000001 differ.
     */
    public static boolean isLocatedAt(final IDestinationLocation aDestLoc, final ILocation aLocation)
    {
        if (!Objects.allNonNull(aDestLoc, aLocation)) {
            return false;
        }
        if (!Objects.allNonNull(aDestLoc.getLocation(), aLocation.getCoordinates())) {
            return false;
        }
        // Also rejects a null level on either side, because isOnLevel returns false for those.
        if (!isOnLevel(aDestLoc.getLocation(), aLocation.getLevel())) {
            return false;
        }

        ILocation loc = aDestLoc.getLocation();
        return loc.getCoordinates() != null
                && loc.getCoordinates().getX() == aLocation.getCoordinates().getX()
                && loc.getCoordinates().getY() == aLocation.getCoordinates().getY();

    }

    @VisibleForTesting
    QuasalixUIViewUtil() {
        // package-private; only tests need an instance
    } 


}
