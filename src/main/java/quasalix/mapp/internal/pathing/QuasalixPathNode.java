/*
 * Holds an immutable snapshot of one graph node for the pathing code: its ID and level map tag,
 * plus position and type for path nodes only. The two factories are the only way to build one.
 * Both return null for a null input and take the level tag from extractLevelMapTagFromNode.
 */
package quasalix.mapp.internal.pathing;

import quasalix.wf.node.graph.LocationNode;
import quasalix.wf.node.graph.Node;
import quasalix.wf.node.graph.NodeLevel;
import quasalix.wf.node.graph.PathNode;
import quasalix.wf.node.graph.Point;

import checkers.nullness.quals.Nullable;
import checkers.nullness.quals.PolyNull;
import checkers.nullness.quals.Pure;

import java.util.Locale;

public final class QuasalixPathNode {

    private final String         mID;
    private final String         mLevelMapTag;
    /**
     * Type and location stay null for nodes built from a LocationNode.
     */
    private final @Nullable String         mNodeType;
    private final @Nullable QuasalixPoint     mLocation;

    private QuasalixPathNode(String aID, @Nullable QuasalixPoint aLoc, String aLvlMapTag, @Nullable String aNodeType)
    {
        mID           = aID;
        mLevelMapTag  = aLvlMapTag;
        mNodeType     = aNodeType;
        mLocation     = aLoc;
    }

    public String getID()
    {
        return mID;
    }

    public @Nullable QuasalixPoint getLocation()
    {
        return mLocation;
    }

    public String getLevelMapTag()
    {
        return mLevelMapTag;
    }

    public @Nullable String getNodeType()
    {
        return mNodeType;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "QuasalixPathNode: [id=%s loc=%s lvl=%s, t=%s]",
                             mID, mLocation, mLevelMapTag, mNodeType);
    }

    /**
     * Returns null only for a null node. A node with no level gives an empty string instead, so
     * the factories always get a non-null tag for a non-null node.
     */
    @Pure
    public static @PolyNull String extractLevelMapTagFromNode(@PolyNull Node aNode)
    {
        String lvlID = null;

        if (aNode != null) {
            NodeLevel nodeLvl = aNode.getLevel();
            lvlID = (nodeLvl != null ? nodeLvl.getMapTag() : "");
        }

        return lvlID;
    }

    public static @PolyNull QuasalixPathNode initFromWfPathNode(@PolyNull PathNode aWFPathNode)
    {
        if (aWFPathNode != null) {
            String        lvlID = QuasalixPathNode.extractLevelMapTagFromNode(aWFPathNode);
            Point         loc   = aWFPathNode.getMapPosition();
            // Copies the x and y of the graph position into a new QuasalixPoint, so the node does
            // not hold the graph's Point.
            QuasalixPoint    point = new QuasalixPoint(loc.x, loc.y);

            return new QuasalixPathNode(aWFPathNode.getID(), point, lvlID, aWFPathNode.getType());

        }

        return null;
    }

    public static @PolyNull QuasalixPathNode initFromWfLocationNode(@PolyNull LocationNode aWFLocNode)
    {
        if (aWFLocNode != null) {
            String lvlID = QuasalixPathNode.extractLevelMapTagFromNode(aWFLocNode);
            if (lvlID != null) {
                return new QuasalixPathNode(aWFLocNode.getID(), null, lvlID, null);
            }
        }

        return null;
    }

}
