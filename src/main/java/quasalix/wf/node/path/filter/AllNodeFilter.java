/*
 * Node filter that accepts every neighbour whatever the two nodes are, reported under the name
 * Unconstraint.
 */
package quasalix.wf.node.path.filter;

import quasalix.wf.node.graph.Node;
import quasalix.wf.node.path.INodeFilter;

/**
 * Always allows to traverse.
 */
public final class AllNodeFilter implements INodeFilter {

	@Override
	public boolean allowedToTraverse(final Node startNode, final Node neighbour) {

		return true;
	}

	@Override
	public String getFilterName() {
		return "Unconstraint";
	}

}
