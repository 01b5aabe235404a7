/*
 * Turns a graph Path into a flat list of QuasalixPathNode values and copies its pixel, minute and
 * meter distance, so pathing callers work with these values instead of raw graph nodes. Instances
 * come only from createFromNodePath, which returns null when the Path or its node list is null.
 * The private constructor fills the list once, and getPathIDString, toString and containsNodeID
 * all read it in path order.
 */
package quasalix.mapp.internal.pathing;

import quasalix.common.util.Objects;
import quasalix.wf.node.graph.LocationNode;
import quasalix.wf.node.graph.Node;
import quasalix.wf.node.graph.PathNode;
import quasalix.wf.node.path.Path;

import checkers.nullness.quals.AssertNonNullIfNonNull;
import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wraps a graph Path as an ordered list of QuasalixPathNode plus its distance in pixels, minutes and
 * meters.
 */
public final class QuasalixPath {

    private final List<QuasalixPathNode> mPathArray;
    private final double              mPixels;
    private final int                 mMinutes;
    private final int                 mMeters;

    /**
     * When the Path has no target distance, the list stays empty and all three distances are zero,
     * even if the Path has nodes.
     */
    private QuasalixPath(Path aPath)
    {
        mPathArray = new ArrayList<QuasalixPathNode>();

        if (aPath != null && aPath.getTargetNodeDistance() != null) {
            if (Objects.allNonNull(aPath.getPathA(), aPath.getTargetNodeDistance())) {
                for (Node node : aPath.getPathA()) {
                    if (node.getLevel() != null) {
                        // Nodes without a level are dropped. Because this compares exact classes,
                        // subclasses of LocationNode or PathNode are dropped too, so the list can
                        // be shorter than the graph path.
                        if (node.getClass() == LocationNode.class) {
                            mPathArray.add(QuasalixPathNode.initFromWfLocationNode((LocationNode)node));
                        } else if (node.getClass() == PathNode.class) {
                            mPathArray.add(QuasalixPathNode.initFromWfPathNode((PathNode)node));
                        }
                    }
                }
            }

            mPixels  = aPath.getTargetNodeDistance().getPixels();
            mMinutes = aPath.getTargetNodeDistance().getMinutes();
            mMeters  = aPath.getTargetNodeDistance().getMeters();
        } else {
            mPixels  = 0;
            mMinutes = 0;
            mMeters  = 0;
        }
    }

    public List<QuasalixPathNode> getPathA() {
        return mPathArray;
    }

    public double getPixels() {
        return mPixels;
    }

    public int getMeters() {
        return mMeters;
    }

    public int getMinutes() {
        return mMinutes;
    }

    /**
     * Joins node IDs with commas and no spaces, in path order; nodes a, b, c give "a,b,c".
     */
    public String getPathIDString() {
        StringBuilder pathString = new StringBuilder();

        int count = 0;
        for (QuasalixPathNode node : mPathArray) {
            if (count > 0) {
                pathString.append(",");
            }

            pathString.append(node.getID());

            count++;
        }

        return pathString.toString();
    }

    @Override
    public String toString() {
        // Formats with the default locale, so the decimal separator of the pixel value follows the
        // device settings; 12.5 pixels prints as 12.500 in an English locale.
        return String.format(Locale.getDefault(), "QuasalixPath: px=%.03f mt=%d min=%d [%s]",
                             getPixels(), getMeters(), getMinutes(), getPathIDString());
    }

    /**
     * Scans the path nodes in order; a null ID returns false without scanning.
     */
    public boolean containsNodeID(String aNodeID)
    {
        if (Objects.allNonNull(aNodeID, mPathArray)) {
            for (QuasalixPathNode p : mPathArray) {
                if (p.getID().equals(aNodeID)) {
                    return true;
                }
            }
        }

        return false;
    }

    @AssertNonNullIfNonNull({ "#0", "#0.getPathA()"})
    public static @Nullable QuasalixPath createFromNodePath(@Nullable Path aPath)
    {
        if (aPath != null && aPath.getPathA() != null) {
            return new QuasalixPath(aPath);
        } else {
            return null;
        }
    }

    /**
     * The constructor always assigns the list, so this is true exactly when aPath is non-null.
     */
    @AssertNonNullIfTrue({"#0", "#0.getPathA()"})
    public static boolean validatePathAndPathA(@Nullable QuasalixPath aPath)
    {
        return (aPath != null && aPath.getPathA() != null);
    }

}
