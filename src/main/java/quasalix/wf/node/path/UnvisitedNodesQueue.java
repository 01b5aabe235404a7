/*
 * Priority queue of graph nodes keyed by cost that hands back the cheapest node first, with ties
 * broken by node order.
 */
package quasalix.wf.node.path;

import quasalix.common.util.SafeAscendingComparator;
import quasalix.wf.node.graph.Node;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

public final class UnvisitedNodesQueue {

    /**
     * The signum of the cost difference gives -1, 0 or 1, so a gap such as 0.4 is not truncated to
     * 0 as a plain int cast would.
     */
    private static final Comparator<NodeWithCost> comp = new SafeAscendingComparator<NodeWithCost>() {

        private static final long serialVersionUID = 7709871146186785804L;

        @Override
        protected int compareNonNullAsc(final NodeWithCost o1, final NodeWithCost o2) {
            int costComp = (int) Math.signum(o1.getCost() - o2.getCost());
            if (costComp == 0) {
                costComp = o1.getNode().compareTo(o2.getNode());
            }
            return costComp;
        }

    };

    // ordered by cost, cheapest first
    private final Queue<NodeWithCost> _nodeQueueA = new PriorityQueue<NodeWithCost>(50, comp);

    /**
     * Entries are not deduplicated, so adding a node again leaves both costs queued.
     */
    public void addNode(final Node node, final double cost) {
        final NodeWithCost nodeCost = new NodeWithCost(node, cost);
        _nodeQueueA.add(nodeCost);
    }

    /**
     * Returns null when the queue is empty.
     */
    public Node popCheapest() {
        final NodeWithCost front = _nodeQueueA.poll();
        return front != null ? front.getNode() : null;
    }

    public boolean isEmpty() {
        return _nodeQueueA.isEmpty();
    }

    public int size() {
        return _nodeQueueA.size();
    }

}
