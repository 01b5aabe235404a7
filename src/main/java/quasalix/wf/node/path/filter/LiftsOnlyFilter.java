/*
 * Route filter that, beyond the blank, plain, directional and zoom neighbours CommonPathsFilter
 * admits, accepts only lift types, exact or prefixed.
 */
package quasalix.wf.node.path.filter;

import quasalix.wf.node.graph.PathNode;

public final class LiftsOnlyFilter extends CommonPathsFilter {

	@Override
	protected boolean checkPathNode(final PathNode pathNeighbour, final String type) {

		return isOfType(type, NodeTypes.TYPE_LIFT, NodeTypes.TYPE_PREFIX_LIFT);
	}

	@Override
	public String getFilterName() {
		return "LiftsOnly";
	}

}
