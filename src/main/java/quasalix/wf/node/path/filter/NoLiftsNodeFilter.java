package quasalix.wf.node.path.filter;

import quasalix.wf.node.graph.PathNode;

public class NoLiftsNodeFilter extends CommonPathsFilter {

	@Override
	public String getFilterName() {
		return "NoLifts";
	}

	@Override
	protected boolean checkPathNode(final PathNode neighbor, final String nodeType) {

		// no lifts are allowed, do not add lifts
		return !isOfType(neighbor.getType(), NodeTypes.TYPE_LIFT, NodeTypes.TYPE_PREFIX_LIFT);
	}
}
