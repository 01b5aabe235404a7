/*
 * Route filter that admits, beyond the neighbours CommonPathsFilter already passes, only lift,
 * travelator, ramp and rampstair types, exact or prefixed, and rejects every other type.
 */
package quasalix.wf.node.path.filter;

import quasalix.wf.node.graph.PathNode;

public final class AccessiblePathsFilter extends CommonPathsFilter {

	@Override
	public String getFilterName() {
		return "AccessiblePaths";
	}

	@Override
	protected boolean checkPathNode(final PathNode pathNeighbour, final String nodeType) {

		// Rampstair needs its own check because a type such as rampstair_2 does not start with
		// ramp_.
		return isOfType(nodeType, NodeTypes.TYPE_LIFT, NodeTypes.TYPE_PREFIX_LIFT) || isOfType(nodeType, NodeTypes.TYPE_TRAVELATOR, NodeTypes.TYPE_PREFIX_TRAVELATOR)
				|| isOfType(nodeType, NodeTypes.TYPE_RAMP, NodeTypes.TYPE_PREFIX_RAMP) || isOfType(nodeType, NodeTypes.TYPE_RAMPSTAIR, NodeTypes.TYPE_PREFIX_RAMPSTAIR);
	}
}
