/*
 * Builds a NodeGraph step by step, with each method returning the builder for chaining. Levels
 * must be added before nodes, because addLocationNode and addPathNode look their level up by
 * number and silently skip a node whose level is unknown. Nodes and links go into the graph's raw
 * collections. commit() then finishes the levels, the overall node collection and the graph
 * itself, in that order.
 */
package quasalix.wf.node.graph;

public class NodeGraphBuilder {

	/**
	 * Set only once some add succeeds and never cleared; links do not count as nodes.
	 */
	private boolean nodesAdded = false;
	private boolean levelsAdded = false;

	private NodeGraph mNodeGraph;

	public NodeGraphBuilder(final double levelTransitionCostsInPixels,
			final double pixelsPerMeter, final double pixelsPerMinute) {
		mNodeGraph = new NodeGraph(levelTransitionCostsInPixels,
				pixelsPerMeter, pixelsPerMinute);
	}

	public NodeGraphBuilder(final double levelTransitionCostsInPixels,
			final double zoomTransitionCost, final double pixelsPerMeter,
			final double pixelsPerMinute) {
		mNodeGraph = new NodeGraph(levelTransitionCostsInPixels,
				zoomTransitionCost, pixelsPerMeter, pixelsPerMinute);
	}

	public NodeGraph getNodeGraph() {
		return mNodeGraph;
	}

	/**
	 * Order matters: levels and the overall collection are committed before NodeGraph.commit()
	 * files the nodes by level and reads the rule-based connections.
	 */
	public NodeGraphBuilder commit() {
		mNodeGraph.getNodeLevels().commit();
		mNodeGraph.getAllNodesCollection().commit(mNodeGraph);
		mNodeGraph.commit();
		return this;
	}

	public boolean hasLevels() {
		return levelsAdded;
	}

	public boolean hasAnyNodes() {
		return nodesAdded;
	}

	private NodeLevel getLevelById(final int aID) {
		return mNodeGraph.getNodeLevels().getNodeLevel(aID);
	}

	public NodeGraphBuilder addNodeLevel(final int levelNumber,
			final String mapTag, final double scale) {
		NodeLevel level = new NodeLevel(levelNumber, mapTag, scale);
		mNodeGraph.addNodeLevel(level);
		levelsAdded = true;
		return this;
	}

	public NodeGraphBuilder addLocationNode(final int l, final int number,
			final String mapTag) {
		// An unknown level number adds nothing and leaves nodesAdded unchanged.
		NodeLevel level = getLevelById(l);
		if (level != null) {
			LocationNode newLocNode = new LocationNode(level, number, mapTag,
					mNodeGraph);
			nodesAdded = true;
			mNodeGraph.addLocationNodeToRawArray(newLocNode);
		}
		return this;
	}

	public NodeGraphBuilder addPathNode(final int l, final int number,
			final double xPos, final double yPos, final String type,
			final String ns) {
		NodeLevel level = getLevelById(l);
		if (level != null) {
			PathNode pathNode = new PathNode(level, number, xPos, yPos,
					type, ns, mNodeGraph);
			// Each path node is committed on its own before it joins the raw array; location nodes
			// get no such call.
			pathNode.commit();
			nodesAdded = true;
			mNodeGraph.addRawPathNode(pathNode);
		}
		return this;
	}

	public NodeGraphBuilder addLevelLink(final int id, final String name,
			final String type, final String nodes) {
		// fromNodes is passed as null and no active or inactive rule is given.
		mNodeGraph.addRawLevelLink(new LevelLink(id, name, type, null, nodes));
		return this;
	}

	public NodeGraphBuilder addLevelLink(final int id, final String name,
			final String type, final String nodes, final String fromNodes,
			final String activeRule, final String inactiveRule) {
		mNodeGraph.addRawLevelLink(new LevelLink(id, name, type, fromNodes,
				nodes, activeRule, inactiveRule));
		return this;
	}

	public NodeGraphBuilder addLink(final int id, final String name,
			final String nodes) {
		// Links are stored raw; they are resolved when the overall collection is committed.
		mNodeGraph.addRawLink(new Link(id, name, nodes));
		return this;
	}

	public NodeGraphBuilder addLink(final int id, final String name,
			final String nodes, final String activeRule,
			final String inactiveRule) {
		mNodeGraph.addRawLink(new Link(id, name, nodes, activeRule,
				inactiveRule));
		return this;
	}
}
