/*
 * Keeps the nodes of a graph in two places: one overall Nodes collection and one Nodes collection
 * per level. It also holds the level list and the pixel cost and scale settings. Nodes first
 * arrive raw in the overall collection's path-node and location-node arrays. commit() then files
 * each one under its level, finishes the overall collection and derives the date-constraint flag.
 * After that, lookups by ID, map tag or coordinate read either the overall or the per-level
 * collections, and removals update both.
 */
package quasalix.wf.node.graph;

import quasalix.common.util.Predicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.core.Commit;

public final class NodeGraph implements Serializable {

	private static final long serialVersionUID = 7667049825439838091L;

	/**
	 * We want to have single instance 0d.
	 */
	private static final Double NORMALIZED_ZERO = 0.0;

	/**
	 * Filled through addNodeLevel; levels are looked up here by number when nodes are created.
	 */
	private final NodeLevels _levels = new NodeLevels();

	/**
	 * This is an overall list of all nodes.
	 */
	private final Nodes _allNodesGraphCollection = new Nodes(this);

	/**
	 * This is a list of all nodes by their level.
	 */
	private final Map<NodeLevel, Nodes> _nodeGraphCollectionByLevel = new HashMap<>();

	private double _levelTransitionCostsInPixels;
	/**
	 * Boxed so that every zero can share one instance; the getter reads null as 0.
	 */
	private Double _zoomTransitionCostsInPixels;

	// statistical
	private double _pixelsPerMeter;
	private double _pixelsPerMinute;

	// speed optimisation hint
	private boolean _hasDateBasedConstraints;

	/**
	 * The zoom cost goes through normZoom, so a zero becomes the shared NORMALIZED_ZERO instance;
	 * the date-constraint flag stays false until commit() works it out.
	 */
	NodeGraph(final double levelTransitionCostsInPixels,
			final double zoomTransitionCostsInPixels,
			final double pixelsPerMeter, final double pixelsPerMinute) {
		_levelTransitionCostsInPixels = levelTransitionCostsInPixels;
		_zoomTransitionCostsInPixels = NodeGraph
				.normZoom(zoomTransitionCostsInPixels);
		_pixelsPerMeter = pixelsPerMeter;
		_pixelsPerMinute = pixelsPerMinute;
		_hasDateBasedConstraints = false; // false! will be calculated at the end
	}

	/**
	 * Level transition cost 500, with zoom cost and both statistics 0.
	 */
	NodeGraph() {
		this(500, 0, 0);
	}

	NodeGraph(final double levelTransitionCostsInPixels,
			final double pixelsPerMeter, final double pixelsPerMinute) {
		this(levelTransitionCostsInPixels, 0, pixelsPerMeter, pixelsPerMinute);
	}

	@Commit
	void commit() {
		// Passing false skips the overall collection, because these nodes already sit in its raw
		// arrays and adding them again would insert them twice there.
		for (final PathNode curr : _allNodesGraphCollection.getPathNodesA()) {
			// already in the overall collection, add it to its level only
			addNode(curr, false);
		}
		for (final LocationNode curr : _allNodesGraphCollection
				.getLocationNodesA()) {
			// already in the overall collection, add it to its level only
			addNode(curr, false);
		}
		// Runs after both loops, so every path and location node is already filed by level.
		_allNodesGraphCollection.afterAllCommit();
		setHasDateBasedConstraints(_allNodesGraphCollection
				.hasAnyActiveRuleBasedConnections());
	}

	public void setHasDateBasedConstraints(final boolean hasDateBasedConstraints) {
		_hasDateBasedConstraints = hasDateBasedConstraints;
	}

	public boolean getHasDateBasedConstraints() {
		return _hasDateBasedConstraints;
	}

	public NodeLevels getNodeLevels() {
		return _levels;
	}

	public double getLevelTransitionCostInPixels() {
		return _levelTransitionCostsInPixels;
	}

	public double getZoomTransitionCostInPixels() {
		return _zoomTransitionCostsInPixels != null //
		? _zoomTransitionCostsInPixels.doubleValue()
				: 0;
	}

	public double getPixelsPerMeter() {
		return _pixelsPerMeter;
	}

	public double getPixelsPerMinute() {
		return _pixelsPerMinute;
	}

	void setLevelTransitionCostInPixels(
			final double levelTransitionCostInPixels) {
		_levelTransitionCostsInPixels = levelTransitionCostInPixels;
	}

	/**
	 * 0 maps to the shared constant; -0.0 does too, since -0.0 == 0 is true. Any other value, for
	 * example 2.5, is boxed by Double.valueOf.
	 */
	private static Double normZoom(final double zoom) {
		return zoom == 0 ? NodeGraph.NORMALIZED_ZERO : Double.valueOf(zoom);
	}

	void setZoomTransitionCostInPixels(final double zoomTransitionCostInPixels) {
		_zoomTransitionCostsInPixels = NodeGraph
				.normZoom(zoomTransitionCostInPixels);
	}

	void setPixelsPerMeter(final double pixelsPerMeter) {
		_pixelsPerMeter = pixelsPerMeter;
	}

	void setPixelsPerMinute(final double pixelsPerMinute) {
		_pixelsPerMinute = pixelsPerMinute;
	}

	public int getNumberOfNodes() {
		return _allNodesGraphCollection.getNumberOfNodes();
	}

	public Nodes getAllNodesCollection() {
		return _allNodesGraphCollection;
	}

	/**
	 * Returns null for a level with no nodes: addNodeG creates the entry on the first node, and
	 * maybeCleanupLevel deletes it once empty.
	 */
	public Nodes getNodesCollection(final NodeLevel level) {
		return _nodeGraphCollectionByLevel.get(level);
	}

	/**
	 * Returns null both when no node has this ID and when the ID belongs to a non-path node.
	 */
	public PathNode getPathNodeByID(final String id) {
		Node n = _allNodesGraphCollection.getNodeByID(id);
		if (n instanceof PathNode) {
			n = (PathNode) n;
		} else {
			n = null;
		}
		return (PathNode) n;
	}

	/**
	 * A level with no collection yields 0.
	 */
	public int getMaxNodeNumberForLevel(final NodeLevel level) {
		final Nodes forLvl = getNodesCollection(level);
		return forLvl != null ? forLvl.getMaxNodeNumber() : 0;
	}

	void addNode(final PathNode node) {
		addNode(node, true);
	}

	/**
	 * With addToAllNodes false, only the per-level collection is updated, which is what commit()
	 * needs.
	 */
	private void addNode(final PathNode node, final boolean addToAllNodes) {
		if (addToAllNodes) {
			_allNodesGraphCollection.addNode(node);
		}
		Nodes nodes = addNodeG(node);
		nodes.addNode(node);
	}

	void addNode(final LocationNode node) {
		addNode(node, true);
	}

	private void addNode(final LocationNode node, final boolean addToAllNodes) {
		if (addToAllNodes) {
			_allNodesGraphCollection.addNode(node);
		}
		Nodes nodes = addNodeG(node);
		nodes.addNode(node);
	}

	/**
	 * Gets or lazily creates the level's collection, but does not add the node; both callers do
	 * that on the returned collection.
	 */
	private Nodes addNodeG(final Node node) {
		final NodeLevel forNodeLvl = node.getLevel();
		Nodes nodes = _nodeGraphCollectionByLevel.get(forNodeLvl);
		if (nodes == null) {
			nodes = new Nodes(this);
			_nodeGraphCollectionByLevel.put(forNodeLvl, nodes);
		}
		return nodes;
	}

	/**
	 * Acts only when the node's level has a collection; otherwise the node is left in the overall
	 * collection too.
	 */
	void removeNode(final PathNode node) {
		final NodeLevel forNodeLvl = node.getLevel();
		final Nodes nodes = getNodesCollection(forNodeLvl);
		if (nodes != null) {
			nodes.removeNode(node);
			_allNodesGraphCollection.removeNode(node);
			maybeCleanupLevel(forNodeLvl, nodes);
		}
	}

	void removeNode(final LocationNode node) {
		final NodeLevel forNodeLvl = node.getLevel();
		final Nodes nodes = getNodesCollection(forNodeLvl);
		if (nodes != null) {
			nodes.removeNode(node);
			_allNodesGraphCollection.removeNode(node);
			maybeCleanupLevel(forNodeLvl, nodes);
		}
	}

	/**
	 * Drops an emptied level entry, so getNodesCollection and the nearest-node search see null for
	 * it rather than an empty collection.
	 */
	private void maybeCleanupLevel(final NodeLevel forNodeLvl,
			final Nodes nodes) {
		if (nodes.isEmpty()) {
			_nodeGraphCollectionByLevel.remove(forNodeLvl);
		}
	}

	void addNodeLevel(final NodeLevel level) {
		_levels.addLevel(level);
	}

	void addRawLevelLink(final LevelLink link) {
		_allNodesGraphCollection.addRawLevelLink(link);
	}

	void addRawLink(final Link link) {
		_allNodesGraphCollection.addRawLink(link);
	}

	/**
	 * Goes straight into the raw array and bypasses the level map; the node is filed by level only
	 * when commit() runs.
	 */
	void addRawPathNode(final PathNode aPathNode) {
		_allNodesGraphCollection.getPathNodesA().add(aPathNode);
	}

	void addLocationNodeToRawArray(final LocationNode aLocNode) {
		_allNodesGraphCollection.getLocationNodesA().add(aLocNode);
	}

	/**
	 * Removes path nodes with no neighbours; location nodes are never dropped here.
	 */
	public void dropOrphans() {
		// Candidates are collected first and removed afterwards, because removing inside the loop
		// would change the list being iterated.
		final Collection<PathNode> drops = new ArrayList<>();
		for (final PathNode node : getAllNodesCollection().getPathNodesA()) {
			if (node.getNeighbours().isEmpty()) {
				drops.add(node);
			}
		}

		for (final PathNode curr : drops) {
			removeNode(curr);
		}
	}

	/**
	 * Linear scan over all nodes that returns the first location node whose map tag matches; a
	 * null tag returns null without scanning.
	 */
	public LocationNode getLocationNodeByMapTag(final String nodeMapTag) {
		LocationNode asLocNode;
		if (nodeMapTag != null)
			for (final Node n : _allNodesGraphCollection.getAllNodesA()) {
				if (n instanceof LocationNode) {
					asLocNode = (LocationNode) n;
					final String locMapTag = asLocNode.getMapTag();
					if (locMapTag.equals(nodeMapTag)) {
						return asLocNode;
					}
				}
			}
		return null;
	}

	public LocationNode getLocationNodeByLevelAndMapTag(
			final String levelMapTag, final String locationMapTag) {
		// Null if either tag is null; otherwise the overall collection resolves the level and
		// location pair.
		return levelMapTag != null && locationMapTag != null ? getAllNodesCollection()
				.getNodeByLocation(levelMapTag, locationMapTag) : null;
	}

	public LocationNode getLocationNodeByID(final String id) {
		Node n = _allNodesGraphCollection.getNodeByID(id);
		if (n instanceof LocationNode) {
			n = (LocationNode) n;
		} else {
			n = null;
		}
		return (LocationNode) n;
	}

	public PathNode getNearestPathNodeByLevelAndCoord(
			final NodeLevel forLevel, final Point coord,
			final double withinRadius) {
		// Uses NodeUtils.IS_NODE_END_OF_DIRECTIONAL as the filter.
		return getNearestPathNodeByLevelAndCoord(forLevel, coord, withinRadius,
				NodeUtils.IS_NODE_END_OF_DIRECTIONAL);
	}

	/**
	 * Returns the nearest PathNode from given level of given location.
	 * 
	 * @param forLevel
	 *            the level we want the closest pathnode from
	 * @param coord
	 *            the coordinates we want the nearest pathnode from
	 * @param withinRadius
	 *            the radius distance from the coord given we search for
	 *            pathnode
	 * @param filter
	 *            a predicate to filter pathnodes found
	 * @return a pathnode that is closest to (within the radius of) the given
	 *         coordinate parameters and respects the filter predicate, or null
	 *         if the level has no nodes.
	 */
	public PathNode getNearestPathNodeByLevelAndCoord(
			final NodeLevel forLevel, final Point coord,
			final double withinRadius, final Predicate<PathNode> filter) {
		final Nodes nodesForLevel = _nodeGraphCollectionByLevel.get(forLevel);
		return nodesForLevel != null ? nodesForLevel
				.getNearestPathNodeByCoord(coord, withinRadius, filter) : null;
	}

}
