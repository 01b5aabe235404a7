/*
 * Keeps every node of one graph in several lookup structures: a list of all nodes, a map by ID,
 * per-type lists for path and location nodes, and a map from level map tag to location map tag to
 * location node. It also holds sorted sets of links and level links. After deserialisation the
 * expected order is commit, which indexes the already filled type lists, then afterAllCommit,
 * which wires neighbours and links once every node can be looked up. The highest node number seen
 * is tracked for callers needing the current maximum.
 */
package quasalix.wf.node.graph;

import quasalix.common.collections.CollectionUtils;
import quasalix.common.util.Predicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.simpleframework.xml.core.Commit;

public final class Nodes implements Serializable {

    private static final long serialVersionUID = 5364634939497468242L;


    private final List<Node> _allNodesA = new ArrayList<Node>();

    private final Map<String, Node> _nodeByID = new HashMap<String, Node>();

    private final List<LocationNode> _locationNodesA = new ArrayList<LocationNode>();

    private final List<PathNode> _pathNodesA = new ArrayList<PathNode>();

    /**
     * Two-level index keyed first by level map tag, then by location map tag; the inner maps are
     * created lazily by addNode.
     */
    private final Map<String, Map<String, LocationNode>> _nodeByLevelByLocationMapTag = new HashMap<String, Map<String, LocationNode>>();

    private final SortedSet<Link> _links = new TreeSet<Link>();

    private final SortedSet<LevelLink> _levelLinks = new TreeSet<LevelLink>();


    private NodeGraph _nodeGraph;

    /**
     * Set only by afterAllCommit, when some level link reports a negative connection count.
     */
    private boolean anyRuleBasedConnectionsActive;

    /**
     * Highest node number seen by any addNode; stays -1 while none is added and is not lowered by
     * removeNode.
     */
    private int maxID;

    Nodes(NodeGraph nodeGraph) {

        _nodeGraph = nodeGraph;
        anyRuleBasedConnectionsActive = false;
        maxID = -1;

    }

    Nodes() {
        this(null);
    }

    /**
     * Called after deserialisation; registers the deserialised nodes in the lookup structures.
     */
    @Commit
    void commit(NodeGraph parent) {

        _nodeGraph = parent;

        // The type lists are already filled by deserialisation, so nodes are indexed with the flag
        // false to avoid adding them a second time.
        for (PathNode curr : _pathNodesA) {
            addNode(curr, false);
        }

        for (LocationNode curr : _locationNodesA) {
            addNode(curr, false);
        }

    }

    /**
     * Called once all nodes are registered; builds the neighbour links.
     */
    void afterAllCommit() {

        // Each node first resolves its own neighbour references, which needs every node to be
        // registered by commit beforehand.
        for (PathNode curr : _pathNodesA) {
            curr.afterAfterCommit(_nodeGraph);
        }

        for (LocationNode curr : _locationNodesA) {
            curr.afterAfterCommit(_nodeGraph);
        }

        if (!CollectionUtils.isNullOrEmpty(_links)) {
            for (Link curr : _links) {
                curr.makeConnections(_nodeGraph);
            }
        }

        // Reset before scanning so that a repeated call reflects only the current level links.
        anyRuleBasedConnectionsActive = false;

        if (!CollectionUtils.isNullOrEmpty(_levelLinks)) {
            for (LevelLink curr : _levelLinks) {
                if (curr.makeConnections(_nodeGraph) < 0) {
                    anyRuleBasedConnectionsActive = true;
                }
            }
        }

        // Runs last because adding neighbours marks a path node modified and finalCommit clears
        // that mark.
        for (PathNode curr : _pathNodesA) {
            curr.finalCommit();
        }

        for (LocationNode curr : _locationNodesA) {
            curr.finalCommit();
        }

    }

    /**
     * @return true if at least one rule based link is active
     */
    public boolean hasAnyActiveRuleBasedConnections() {
        return anyRuleBasedConnectionsActive;
    }


    public List<Node> getAllNodesA() {
        return _allNodesA;
    }


    public List<LocationNode> getLocationNodesA() {
        return _locationNodesA;
    }


    public LocationNode getNodeByLocation(String levelMapTag, String locationMapTag) {
        Map<String, LocationNode> forLvl = _nodeByLevelByLocationMapTag.get(levelMapTag);
        return forLvl == null ? null : forLvl.get(locationMapTag);
    }


    public List<PathNode> getPathNodesA() {
        return _pathNodesA;
    }


    public int getNumberOfNodes() {
        return _allNodesA.size();
    }


    public Node getNodeByID(String id) {
        return _nodeByID.get(id);
    }

    /**
     * Remove the node from the graph - the node itself is not changed.
     */
    public void removeNode(PathNode node) {
        // Neighbour sets of other nodes and the link sets are left untouched.
        _pathNodesA.remove(node);
        _allNodesA.remove(node);
        _nodeByID.remove(node.getID());
    }

    /**
     * Remove the node from the graph - the node itself is not changed.
     */
    public void removeNode(LocationNode node) {

        // Uses the node's current level and map tag, so these must match the values it was added
        // with for its index entry to be removed.
        Map<String, LocationNode> forLvl = _nodeByLevelByLocationMapTag.get(node.getLevel().getMapTag());
        if (forLvl != null) {
            forLvl.remove(node.getMapTag());
        }

        _locationNodesA.remove(node);
        _allNodesA.remove(node);
        _nodeByID.remove(node.getID());
    }

    void addNode(PathNode node) {
        addNode(node, true);
    }

    private void addNode(PathNode node, boolean addToPathNodes) {

        maxID = Math.max(maxID, node.getNodeNumber());

        _nodeByID.put(node.getID(), node);
        _allNodesA.add(node);

        if (addToPathNodes) {
            _pathNodesA.add(node);
        }
    }

    void addNode(LocationNode node) {
        addNode(node, true);
    }

    private void addNode(LocationNode node, boolean addToLocNodes) {

        maxID = Math.max(maxID, node.getNodeNumber());

        _nodeByID.put(node.getID(), node);
        _allNodesA.add(node);

        if (addToLocNodes) {
            _locationNodesA.add(node);
        }

        String lvlMapTag = node.getLevel().getMapTag();

        Map<String, LocationNode> forLvl = _nodeByLevelByLocationMapTag.get(lvlMapTag);
        if (forLvl == null) {
            forLvl = new HashMap<String, LocationNode>();
            _nodeByLevelByLocationMapTag.put(lvlMapTag, forLvl);
        }

        // A later node with the same level and map tag replaces the earlier one in this index.
        forLvl.put(node.getMapTag(), node);
    }


    int getMaxNodeNumber() {
        return maxID;
    }


    public boolean isEmpty() {
        return _allNodesA.isEmpty();
    }


    void addRawLevelLink(LevelLink link) {
        _levelLinks.add(link);
    }


    void addRawLink(Link link) {
        _links.add(link);
    }


    public SortedSet<Link> getLinks() {
        return _links;
    }


    public SortedSet<LevelLink> getLevelLinks() {
        return _levelLinks;
    }


    public PathNode getNearestPathNodeByCoord(Point coord, double withinRadius, Predicate<PathNode> filter) {
        if (withinRadius < 0.0 || coord == null) {
            return null;
        }

        // Starting from the radius means only nodes strictly closer qualify, and ties keep the
        // earlier node: with radius 10 and nodes at distances 12, 4 and 4 in that order, the first
        // node at 4 is returned, and a node at exactly 10 never is.
        double minDist = withinRadius;
        PathNode node = null;

        for (PathNode pNode : _pathNodesA) {

            // nodes matching the filter are skipped
            if (filter != null && filter.apply(pNode)) {
                continue;
            }

            Point pPoint = pNode.getMapPosition();

            double howClose = TrigUtil.distance(pPoint, coord);
            if (howClose < minDist) {
                minDist = howClose;
                node = pNode;
            }
        }

        return node;
    }

}
