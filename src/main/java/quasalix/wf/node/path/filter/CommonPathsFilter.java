package quasalix.wf.node.path.filter;

import quasalix.common.util.StringUtil;
import quasalix.wf.node.graph.Node;
import quasalix.wf.node.graph.NodeUtils;
import quasalix.wf.node.graph.PathNode;
import quasalix.wf.node.path.INodeFilter;

/**
 * Filters the default node paths.
 */
public abstract class CommonPathsFilter implements INodeFilter {

	/**
	 * Checks whether the node type is the exact type or starts with the given prefix. The exact check uses a==b, which relies
	 * on the node type strings being interned.
	 */
	@SuppressWarnings("StringEquality")
	public static boolean isOfType(final String nodeType, final String exactType, final String typePrefix) {

		// A type of "lift_2" matches by prefix, but a "lift" string that is not interned matches
		// neither test. A null nodeType throws here.
		return (nodeType == exactType) || nodeType.startsWith(typePrefix);
	}

	@Override
	public boolean allowedToTraverse(final Node startNode, final Node neighbour) {

		if (neighbour instanceof PathNode) {
			final PathNode pathNeighbour = (PathNode) neighbour;
			final String nodeType = pathNeighbour.getType();

			// plain, directional and zoom nodes always pass, all others are checked by the concrete filter
			final boolean allowPlainNodeType = StringUtil.isNullOrBlank(nodeType) || NodeUtils.isNodeDirectional(pathNeighbour)
					|| NodeUtils.isNodeReallyPlain(nodeType) || NodeUtils.isNodeTypeZoom(nodeType);

			// This is allowPlainNodeType || checkPathNode(...). The concrete filter only decides
			// non-plain types.
			return !allowPlainNodeType ? checkPathNode(pathNeighbour, nodeType) : allowPlainNodeType;
		}

		// Neighbours that are not PathNodes are never filtered.
		return true;
	}

	protected abstract boolean checkPathNode(final PathNode pathNeighbour, final String nodeType);
}
