/*
 * Route filter whose type check, run on neighbours CommonPathsFilter does not already admit,
 * accepts only lift and travelator types, exact or prefixed.
 */
package quasalix.wf.node.path.filter;

import quasalix.wf.node.graph.PathNode;

public final class LiftsAndTravelatorNodeFilter extends CommonPathsFilter {

	@Override
	public String getFilterName() {
		return "LiftsAndTravelatorsOnly";
	}

	@Override
	protected boolean checkPathNode(final PathNode pathNeighbour, final String nodeType) {

		return isOfType(nodeType, NodeTypes.TYPE_LIFT, NodeTypes.TYPE_PREFIX_LIFT) || isOfType(nodeType, NodeTypes.TYPE_TRAVELATOR, NodeTypes.TYPE_PREFIX_TRAVELATOR);
	}
}
