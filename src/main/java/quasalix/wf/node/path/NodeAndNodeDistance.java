/*
 * Pairs a node with its distance and orders pairs by distance first and by node second. The fields
 * are public and mutable so that NodeDistances can keep its current closest candidate in one
 * object and update it in place.
 */
package quasalix.wf.node.path;

import quasalix.common.util.Objects;
import quasalix.common.util.SafeAscendingComparator;
import quasalix.wf.node.graph.Node;

import java.util.Comparator;

public final class NodeAndNodeDistance
{
	/**
	 * Pairs with the same pixels and minutes fall back to level-then-id order, so nodes at equal
	 * distance still get a fixed order.
	 */
	public static Comparator<NodeAndNodeDistance> COMP_ASC = new SafeAscendingComparator<NodeAndNodeDistance>()
	{
		private static final long serialVersionUID = -5965302027392027040L;

		@Override
		protected int compareNonNullAsc( final NodeAndNodeDistance o1, final NodeAndNodeDistance o2 )
		{
			// compare distance first
			int compDist = NodeDistance.COMP_ASC.compare( o1.dist, o2.dist );
			if ( compDist == 0 )
			{
				// compare node number
				compDist = Node.compareNodesByLevelThenID.compare( o1.node, o2.node );
			}
			return compDist;
		}
	};

	public Node node; // final not allowed due to assignment in loops
	public NodeDistance dist; // final not allowed due to assignment in loops

	public NodeAndNodeDistance( final Node forNode, final NodeDistance forDist )
	{
		node = forNode;
		dist = forDist;
	}

	@Override
	public boolean equals( Object toComp )
	{
		// A different type returns false at once; the same instance, or one with equal node and
		// distance, falls through with equal still true.
		boolean equal = true;
		if ( toComp == this )
		{
			// equal
		}
		else if ( toComp instanceof NodeAndNodeDistance )
		{
			NodeAndNodeDistance other = (NodeAndNodeDistance) toComp;
			if ( !Objects.equal( node, other.node ) || !Objects.equal( dist, other.dist ) )
			{
				return false;
			}
		}
		else
		{
			// different type 
			equal = false;
		}
		return equal;
	}

	@Override
	public int hashCode()
	{
		// Calls hashCode on node and dist directly, so both must be non-null when a pair is
		// hashed.
		return Objects.hash( node.hashCode(), dist.hashCode() );
	}
}
