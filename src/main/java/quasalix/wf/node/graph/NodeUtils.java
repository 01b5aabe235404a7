package quasalix.wf.node.graph;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.util.ArrayUtils;
import quasalix.common.util.Predicate;
import quasalix.common.util.StringUtil;
import quasalix.wf.node.path.filter.CommonPathsFilter;
import quasalix.wf.node.path.filter.NodeTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Convenience class to do common node operations.
 */
public final class NodeUtils
{
	/**
	 * Type strings are interned constants, but matching below still uses equals or startsWith,
	 * never ==.
	 */
	public static final String NODE_TYPE_ZOOM = NodeTypes.TYPE_ZOOM;

	public static final String NODE_TYPE_DERIVED = "derived".intern();

	public static final String NODE_TYPE_DIRECTIONAL = "directional".intern();

	/**
	 * "directionalS" and "directionalE" both start with "directional", so isNodeTypeDirectional
	 * counts them as directional too.
	 */
	public static final String NODE_TYPE_DIRECTIONAL_START = ( NODE_TYPE_DIRECTIONAL + "S" )
			.intern();

	public static final String NODE_TYPE_DIRECTIONAL_END = ( NODE_TYPE_DIRECTIONAL + "E" ).intern();

	/** predicate for filtering paths */
	public static Predicate<PathNode> IS_NODE_END_OF_DIRECTIONAL = new Predicate<PathNode>()
	{
		@Override
		public boolean apply( final PathNode toCheck )
		{
			// Exact match on "directionalE". A null type gives false.
			return NODE_TYPE_DIRECTIONAL_END.equals( toCheck.getType() );
		}
	};

	/**
	 * Package-private only so tests can instantiate it.
	 */
	@VisibleForTesting
	NodeUtils()
	{

	}

	/**
	 * Checks if the given (possible null) PathNode is relevant for transition purposes (elevator,
	 * stairs, lifts, etc.). This is only relevant for PathNodes as other Nodes will, by definition,
	 * not be transitional. It will simply return false for other Node types (e.g. LocationNode).
	 * @param toCheck the PathNode to check if transitional
	 * @return whether the given PathNode is transitional or not
	 */
	public static boolean isNodeTransitional( final PathNode toCheck )
	{
		boolean result = false;
		if ( toCheck != null )
		{
			final String nodeType = toCheck.getType();
			// A type is transitional when it is non-blank and starts with neither "directional"
			// nor "derived", e.g. a "lift_" type.
			if ( !StringUtil.isNullOrBlank( nodeType ) && !isNodeTypeDirectional( nodeType )
					&& !isNodeReallyPlain( nodeType ) )
			{
				// by definition, anything not directional, not derived, and not plain is transitional
				result = true;
			}
		}
		return result;
	}

	/**
	 * Checks if the given (possible null) PathNode is a zoom marker. This is only relevant for
	 * PathNodes as other Nodes will, by definition, not be a zoom marker. It will simply return
	 * false for other Node types (e.g. LocationNode).
	 * @param toCheck the PathNode to check for zoom
	 * @return whether the given PathNode is a zoom marker or not
	 */
	public static boolean isNodeZoom( final PathNode toCheck )
	{
		boolean result = false;
		if ( toCheck != null )
		{
			final String nodeType = toCheck.getType();
			if ( !StringUtil.isNullOrBlank( nodeType ) )
			{
				// by definition, must be starts with zoom for a positive result
				if ( isNodeTypeZoom( nodeType ) )
				{
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Checks whether the given node is both transitional and a type to compress when content
	 * orientation is mapping - currently only lift_* types
	 * @param toCheck the possible null node to check if compressible
	 * @return true if the node is transitional and compressible for mapping
	 * @see #isNodeTransitional(PathNode)
	 */
	public static boolean isNodeCompressibleTransition( final PathNode toCheck )
	{
		boolean result = false;
		if ( isNodeTransitional( toCheck ) )
		{
			// currently only compress lifts
			if ( CommonPathsFilter.isOfType( toCheck.getType(), NodeTypes.TYPE_LIFT, "lift_" ) )
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Checks whether the given nodeTypeToCheck is a directional type string
	 * @param nodeTypeToCheck the nodeType string to check
	 * @return true if the nodeTypeToCheck is a directional type string
	 */
	public static boolean isNodeTypeDirectional( final String nodeTypeToCheck )
	{
		// Must not be null. This is a prefix check, so "directionalS" and "directionalE" match as
		// well.
		return nodeTypeToCheck.startsWith( NODE_TYPE_DIRECTIONAL );
	}

	/**
	 * Checks whether the given nodeTypeToCheck is a zoom type string
	 * @param nodeTypeToCheck the nodeType string to check
	 * @return true if the nodeTypeToCheck is a zoom type string
	 */
	public static boolean isNodeTypeZoom( final String nodeTypeToCheck )
	{
		// Prefix match; the type must not be null.
		return nodeTypeToCheck.startsWith( NODE_TYPE_ZOOM );
	}

	/**
	 * Checks whether the given nodeTypeToCheck is a plain type string
	 * @param nodeTypeToCheck the nodeType string to check
	 * @return true if the nodeTypeToCheck is a plain type string
	 */
	public static boolean isNodeReallyPlain( final String nodeTypeToCheck )
	{
		// derived that is
		return nodeTypeToCheck.startsWith( NODE_TYPE_DERIVED );
	}

	/**
	 * Checks if the given (possible null) PathNode is directional or not.
	 * @param toCheck the PathNode to check if directional or not
	 * @return whether the given PathNode is directional, or not
	 */
	public static boolean isNodeDirectional( final PathNode toCheck )
	{
		final boolean isDir;
		if ( toCheck != null )
		{
			final String nodeTypeToCheck = toCheck.getType();
			isDir = nodeTypeToCheck != null && isNodeTypeDirectional( nodeTypeToCheck );
		}
		else
		{
			isDir = false;
		}

		return isDir;
	}

	/**
	 * Checks if the given (possible null) Node is the start of a directional or not.
	 * @param toCheck the Node to check if start of a directional
	 * @return whether the given Node is the start of a directional or not
	 */
	public static boolean isNodeStartOfDirectional( final Node toCheck )
	{
		final boolean isStart;
		// Only path nodes typed exactly "directionalS" count. Location nodes never start a
		// directional.
		if ( toCheck != null && ( toCheck instanceof PathNode ) )
		{
			final PathNode toCheckPathNode = (PathNode) toCheck;
			isStart = NODE_TYPE_DIRECTIONAL_START.equals( toCheckPathNode.getType() );
		}
		else
		{
			// TODO Location nodes too?
			isStart = false;
		}

		return isStart;
	}

	/**
	 * Checks if the given (possible null) Node is the end of a directional or not.
	 * @param toCheck the Node to check if end of a directional
	 * @return whether the given Node is the end of a directional or not
	 */
	public static boolean isNodeEndOfDirectional( final Node toCheck )
	{
		// NOTE All location nodes are 'ends' at the moment
		final boolean isEnd;
		if ( toCheck != null )
		{
			if ( toCheck instanceof PathNode )
			{
				final PathNode toCheckPathNode = (PathNode) toCheck;
				isEnd = NODE_TYPE_DIRECTIONAL_END.equals( toCheckPathNode.getType() );
			}
			else if ( toCheck instanceof LocationNode )
			{
				// Every location node counts as an end, whatever its type.
				isEnd = true;
			}
			else
			{
				isEnd = false;
			}
		}
		else
		{
			isEnd = false;
		}

		return isEnd;
	}

	/**
	 * Dumps a delimted list of ids of the nodes in the collection, will return empty string if
	 * collection is empty or null, max efficiency - mainly for logging (default delimeter = ',')
	 * @param toDump the collection of nodes to dump as delimted node IDs
	 * @return the nodes dumped to IDs, delimited by the given delimeter
	 */
	public static String dump( final Collection<? extends Node> toDump )
	{
		return dump( toDump, ',' );
	}

	/**
	 * Dumps a delimted list of ids of the nodes in the collection, will return empty string if
	 * collection is empty or null, max efficiency - mainly for logging
	 * @param toDump the collection of nodes to dump as delimted node IDs
	 * @param sep the delimeted to use
	 * @return the nodes dumped to IDs, delimited by the given delimeter
	 */
	public static String dump( final Collection<? extends Node> toDump, final char sep )
	{
		if ( !CollectionUtils.isNullOrEmpty( toDump ) )
		{
			// Reserves about ten characters per ID, with a minimum of 128. For example, 50 nodes
			// reserve 500.
			final StringBuilder bld = new StringBuilder( Math.max( 128, toDump.size() * 10 ) );
			for ( final Node curr : toDump )
			{
				bld.append( curr.getID() ).append( sep );
			}

			// Drops the trailing separator. The collection is non-empty here, so at least one was
			// appended.
			bld.setLength( bld.length() - 1 );
			return bld.toString();
		}
		return "";
	}

	/**
	 * Given a (possible null) string containing comma-delimited node IDs, splits the string up and
	 * finds the appropriate nodes.
	 * @param ng the NodeGraph to use
	 * @param ip the (possible null) string containing comma-delimited node IDs
	 * @return the list of nodes found
	 */
	public static List<Node> splitToNodes( final NodeGraph ng, final String ip )
	{
		final List<Node> list;

		// Null or blank input, or only blank pieces, gives an immutable empty list. Otherwise a
		// new ArrayList is returned.
		if ( StringUtil.isNullOrBlank( ip ) )
		{
			list = Collections.emptyList();
		}
		else
		{
			final String[] ids = StringUtil.dropAllNullOrBlank( ip.split( "," ) );
			if ( ArrayUtils.isNullOrEmpty( ids ) )
			{
				list = Collections.emptyList();
			}
			else
			{
				list = addAllFoundNodes( ng, ids );
			}
		}

		return list;
	}

	/**
	 * Tries to find the (node) objects for all of the given IDs in the search path, returning a
	 * list containing any matches.
	 * @param ng the NodeGraph to use
	 * @param ids the array of top-level parent IDs to search for
	 * @return the list of any nodes found
	 */
	private static List<Node> addAllFoundNodes( final NodeGraph ng, final String[] ids )
	{
		final Nodes allNodes = ng.getAllNodesCollection();

		final List<Node> res = new ArrayList<Node>( ids.length );
		for ( final String nextId : ids )
		{
			// IDs are trimmed before lookup, unknown IDs add nothing, and the result keeps input
			// order.
			final Node nodeByID = allNodes.getNodeByID( nextId.trim() );
			CollectionUtils.addNonNull( res, nodeByID );
		}

		return res;
	}
}
