/*
 * Graph node with a fixed map position, a type and a neighbour-reference string. It holds its
 * neighbours both as a sorted set for membership tests and as a parallel list of distance entries,
 * which every add and remove keeps in step. Coordinates are persisted as plain doubles and the
 * transient point is rebuilt on commit. The neighbour string becomes real neighbours in
 * afterAfterCommit, and the transient modified flag, set by construction and by neighbour changes,
 * is cleared by finalCommit.
 */
package quasalix.wf.node.graph;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.ArraySet;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.simpleframework.xml.Transient;
import org.simpleframework.xml.core.Commit;

public final class PathNode extends Node {

    private static final long serialVersionUID = -2798892804108752440L;

    private final SortedSet<Node> _neighbourNodes = new ArraySet<Node>(5);

    private final List<NeighbourNodeWithDistance> _neighbourDistances = new ArrayList<NeighbourNodeWithDistance>();

    /**
     * Persisted form of the position; _pos is transient and rebuilt from these in commit.
     */
    private double _x, _y;

    @Transient
    private Point _pos;

    private final String _type;

    /**
     * Neighbour references, split into nodes by NodeUtils.splitToNodes once the graph is complete.
     */
    private String _ns;

    @Transient
    private boolean _modified;


    public PathNode(final NodeLevel level, final int number, final double xPos, final double yPos, final String type,
            final String ns, final NodeGraph nodeGraph) {

        super(level, number, nodeGraph);

        _x = xPos;
        _y = yPos;

        _pos = new Point(xPos, yPos);

        _type = StringUtil.safeIntern(type);
        _ns = ns;

        _modified = true;
    }

    @VisibleForTesting
    public PathNode() {
        this(null, 0, 0.0, 0.0, "", "", null);
    }

    @Commit
    void commit() {
        _pos = new Point(_x, _y);
    }

    @Override
    public boolean isModified() {
        return _modified;
    }

    @Override
    void afterAfterCommit(NodeGraph ng) {
        super.afterAfterCommit(ng);
        List<Node> nodes = NodeUtils.splitToNodes(_nodeGraph, _ns);
        for (Node refs : nodes) {
            addNeighbour(refs);
        }
    }

    @Override
    void finalCommit() {
        _modified = false;
    }


    /**
     * @return the neighbours together with their distances
     */
    @Override
    public List<NeighbourNodeWithDistance> getNeighbourNodeWithDistanceA() {
        return _neighbourDistances;
    }


    @Override
    void addNeighbour(Node node, boolean removeLinksToSelf) {

        // Self-links are dropped only when the caller asks; otherwise a node may list itself.
        if (node == this && removeLinksToSelf) {
            LOG.debug("Dropped self-link on node " + getID());
            return;
        }

        // A duplicate is logged and not added, yet the node is still marked modified below.
        if (!_neighbourNodes.contains(node)) {

            _neighbourNodes.add(node);
            // Each distance entry is built with the graph's level and zoom transition costs, so a
            // graph must be set before neighbours are added.
            _neighbourDistances.add(new NeighbourNodeWithDistance(node, this, _nodeGraph.getLevelTransitionCostInPixels(),
                    _nodeGraph.getZoomTransitionCostInPixels()));
        } else {
            LOG.error("Double neighbor on node " + getID() + " neighour " + node.getID());
        }

        _modified = true;
    }


    @Override
    boolean removeNeighbour(Node node) {

        // A self-link is never removed here and reports false.
        if (node == this) {
            return false;
        }

        if (_neighbourNodes.contains(node)) {

            _neighbourNodes.remove(node);
            // Returns true only once the matching distance entry, compared by identity, is found
            // and removed.
            for (int i = 0; i < _neighbourDistances.size(); i++) {
                if (node == _neighbourDistances.get(i).getNode()) {
                    _neighbourDistances.remove(i);
                    _modified = true;
                    return true;
                }
            }
        } else {
            LOG.error("Can't remove neighbor on node " + getID() + " neighour " + node.getID());
        }
        return false;
    }

    /**
     * Insert a new node between the current node and betweenNode. The new node is added to both original nodes as
     * neighbour.
     */
    @Override
    void injectNode(Node newNode, Node betweenNode) {

        // Worked case: with A linked to B, A.injectNode(N, B) drops B from A and adds N, adds B to
        // N, then, if B drops A, adds N to B and A to N, giving A–N–B. Nothing happens if
        // isLinkedTo(N) is true or A does not list B.
        if (isLinkedTo(newNode)) {
            return;
        }

        if (removeNeighbour(betweenNode)) {
            addNeighbour(newNode);
            newNode.addNeighbour(betweenNode);
            if (betweenNode.removeNeighbour(this)) {
                betweenNode.addNeighbour(newNode);
                newNode.addNeighbour(this);
            }
        }
    }


    /**
     * Returns the position of this node on the map.
     */
    public Point getMapPosition() {
        return this._pos;
    }


    /**
     * @return the node type
     */
    public String getType() {
        return _type;
    }


    @Override
    public SortedSet<Node> getNeighbours() {
        return _neighbourNodes;
    }


    public String getNS() {
        return _ns;
    }


    @Override
    public boolean equals(Object other) {

        if (!(super.equals(other) && other instanceof PathNode)) {
            return false;
        }
        PathNode comp = (PathNode) other;

        return Objects.bothEqual(_type, comp._type, _ns, comp._ns);
    }

}
