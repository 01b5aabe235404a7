package quasalix.wf.node.graph;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.util.Objects;
import quasalix.common.util.SafeAscendingComparator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;

import org.apache.log4j.Logger;

/**
 * Ordering, equality and hashing all rest on level and number only; the graph, the cached id and
 * the neighbours play no part.
 */
public abstract class Node implements Comparable<Node>, Serializable {

	private static final long serialVersionUID = -4150897910856041287L;

	protected static final Logger LOG = Logger.getLogger(Node.class);

	/**
	 * One shared empty sorted set, returned by every node that cannot have neighbours.
	 */
	private static final SortedSet<Node> NONE = CollectionUtils.emptySortedSet();

	/**
	 * Sort nodes first by level and then by number.
	 */
	@VisibleForTesting
	public static final Comparator<Node> compareNodesByLevelThenID = new SafeAscendingComparator<Node>() {

		private static final long serialVersionUID = 3341778701532250101L;

		@Override
		protected int compareNonNullAsc(final Node o1, final Node o2) {
			// The level decides first; the number is compared only when the levels compare equal.
			int comp = Objects.safeCompareTo(o1.getLevel(), o2.getLevel());
			if (comp == 0) {
				comp = Objects.compare(o1._number, o2._number);
			}
			return comp;
		};

	};

	protected NodeGraph _nodeGraph;
	protected final NodeLevel _level;
	protected int _number;
	private String _id;

	@VisibleForTesting
	Node() {
		this(null, 0, null);
	}

	public Node(final NodeLevel level, final int number,
			final NodeGraph nodeGraph) {
		_nodeGraph = nodeGraph;
		_level = level;
		_number = number;
		_id = null;
	}

	/**
	 * Callback from NodeGraph after all commits happened, informing the node of
	 * the active node graph.
	 * 
	 * @param ng
	 *            the parent node graph
	 */
	void afterAfterCommit(final NodeGraph ng) {
		_nodeGraph = ng;
	}

	/**
	 * Final commit callback; the default implementation does nothing.
	 */
	void finalCommit() {
	}

	/**
	 * Add a neighbour to this node.
	 * <p>
	 * This method makes no effects if Node does not support neighbours.
	 * 
	 * @param node
	 *            the node to add
	 */
	void addNeighbour(final Node node) {
		addNeighbour(node, false);
	}

	/**
	 * Add a neighbour to this node.
	 * <p>
	 * This method makes no effects if Node does not support neighbours or
	 * neighbour is this.
	 * 
	 * @param node
	 *            the node to add
	 * @param removeLinksToSelf
	 *            whether it should remove any active links to "this" from given
	 *            node if it has them.
	 */
	void addNeighbour(final Node node, final boolean removeLinksToSelf) {
		// Default impl does nothing
	}

	/**
	 * Remove a neighbour from this node.
	 * <p>
	 * This method makes no effects if Node does not support neighbours.
	 * 
	 * @param node
	 *            the node to remove
	 * @return whether it was removed
	 */
	boolean removeNeighbour(final Node node) {
		// default impl does nothing
		return false;
	}

	/**
	 * Injects a node between an existing link of two nodes.
	 * 
	 * @param newNode
	 *            the new node to inject
	 * @param betweenNode
	 *            the node connected to "newNode"
	 */
	void injectNode(final Node newNode, final Node betweenNode) {
		// default impl does nothing
	}

	public boolean isModified() {
		return false; // in abstract base class, default is no modification!
	}

	public boolean isLinkedTo(final Node toCheck) {
		// For nodes that keep the default empty neighbour set, this is always false.
		return getNeighbours().contains(toCheck);
	}

	public NodeGraph getNodeGraph() {
		return _nodeGraph;
	}

	public int getNodeNumber() {
		return _number;
	}

	void updateNodeNumber(final int newNumber) {
		// The cached id is built from the number, so it must be cleared here or getID would go on
		// returning the old number.
		_id = null;
		_number = newNumber;
	}

	public NodeLevel getLevel() {
		return _level;
	}

	public String getID() {
		if (_id == null) {
			if (_level == null) {
				// A node without a level, as from the no-argument constructor, gets an id such as
				// "??-4" for number 4.
				_id = "??-" + _number;
			} else {
				// For example, level number 2 and node number 15 give "2-15"; the result is cached
				// until the number changes.
				_id = new StringBuilder()//
						.append(_level.getLevelNumber()) //
						.append('-') //
						.append(_number) //
						.toString();
			}
		}
		return _id;
	}

	/** Returns node's neighbours or an empty set if it cannot have neighbours. */
	public SortedSet<Node> getNeighbours() {
		return Node.NONE;
	}

	/** Return the node distances to the neighbour node from it. */
	public List<NeighbourNodeWithDistance> getNeighbourNodeWithDistanceA() {
		return Collections.emptyList();
	}

	@Override
	public int compareTo(final Node o) {
		// A null argument sorts before any node, because this node then compares greater.
		return o == null ? 1 : Node.compareNodesByLevelThenID.compare(this, o);
	}

	@Override
	public int hashCode() {
		// The hash uses the same fields as equals, so equal nodes hash equally; without a level
		// only the number is used.
		return _level != null ? Objects.hash(_level.hashCode(), _number)
				: _number;
	}

	@Override
	public boolean equals(final Object other) {
		boolean result = true;
		if (this == other) {
			// same! already taken care
		} else if (other == null) {
			result = false;
		} else if (other instanceof Node) {
			final Node comp = (Node) other;
			// Nodes of different subclasses count as equal when their level and number match.
			if (!Objects.equal(_level, comp._level)
					|| _number != comp._number) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

}
