/*
 * Immutable pairing of a node with a numeric cost; neither value is checked.
 */
package quasalix.wf.node.path;

import quasalix.wf.node.graph.Node;

public final class NodeWithCost
{

   private final Node _node;

   private final double _cost;

   public NodeWithCost( Node node, double cost )
   {
      _node = node;
      _cost = cost;
   }

   public Node getNode()
   {
      return _node;
   }

   public double getCost()
   {
      return _cost;
   }

}
