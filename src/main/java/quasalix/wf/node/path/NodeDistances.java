/*
 * Records the result of one search from a start node: the distance to each reached node and the
 * set of levels those nodes lie on. addNode is package-private, so only code in this package fills
 * it. Lookups answer whether a node or a level was reached, and which node in a candidate set is
 * closest. Ties on distance go to the node that comes first in level-then-id order.
 */
package quasalix.wf.node.path;

import quasalix.common.collections.CollectionUtils;
import quasalix.wf.node.graph.Node;
import quasalix.wf.node.graph.NodeGraph;
import quasalix.wf.node.graph.NodeLevel;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * distances from one start node to all reached nodes
 */
public final class NodeDistances
{
   /**
    * Keyed by the Node object, so lookups rely on Node's equals and hashCode.
    */
   private final Map<Node, NodeDistance> _distanceByNodeIDHT = new HashMap<Node, NodeDistance>();
   // helper
   private final Set<NodeLevel> _levelsHT = new HashSet<NodeLevel>();
   private final Node _startNode;
   /**
    * Passed into every NodeDistance so it can convert pixels to meters and minutes.
    */
   private final NodeGraph _nodeGraph;

   public NodeDistances( final Node startNode, final NodeGraph nodeGraph )
   {
      _startNode = startNode;
      _nodeGraph = nodeGraph;
   }

   void addNode( Node node, double distancePathing, double distanceForMeters, double distanceForMinutes )
   {
      // Adding the same node again overwrites its previous distance.
      _distanceByNodeIDHT.put( node, new NodeDistance( distancePathing, distanceForMeters, distanceForMinutes, _nodeGraph ) );

      NodeLevel forLvl = node.getLevel();
      // Levels are only ever added, so a level stays reached even if a node's distance is later
      // replaced.
      if ( !_levelsHT.contains( forLvl ) )
      {
         _levelsHT.add( forLvl );
      }

   }

   public Node getStartNode()
   {
      return _startNode;
   }

   public NodeDistance getDistanceTo( Node node )
   {
      // Returns null for a node never passed to addNode.
      return _distanceByNodeIDHT.get( node );
   }

   public boolean reachesLevel( NodeLevel forLvl )
   {
      return _levelsHT.contains( forLvl );
   }

   /**
    * Standard pathing prefers shortest pixel distance rather than minutes
    * 
    * @param nodeA
    * @return shortest distance, or null if none of the nodes is reached
    */
   public NodeDistance getShortestDistanceTo( Collection<? extends Node> nodeA )
   {
      final NodeAndNodeDistance nd = getShortestNodeAndDistanceTo( nodeA );
      return nd != null ? nd.dist : null;
   }

   public NodeAndNodeDistance getShortestNodeAndDistanceTo( Collection<? extends Node> nodeA )
   {
      NodeAndNodeDistance closest;
      // Null or empty input returns null, the same result as a collection with no reached node.
      if ( CollectionUtils.isNullOrEmpty( nodeA ) )
      {
         closest = null; // not defined for empty
      }
      else
      {
         final Comparator<NodeDistance> distCompAsc = NodeDistance.COMP_ASC;
         final Comparator<Node> nodeCompAsc = Node.compareNodesByLevelThenID;

         closest = null;
         for ( final Node n : nodeA )
         {
            final NodeDistance d = getDistanceTo( n );
            // Nodes with no recorded distance are ignored; if none is reached, closest stays null.
            if ( d != null ) // only reached nodes
            {
               if ( closest == null )
               {
                  // Only one pair is created; later candidates overwrite its fields in place.
                  closest = new NodeAndNodeDistance( n, d );
               }
               else
               {
                  // Distances compare by pixels, then by minutes; e.g. 120 px beats 150 px
                  // whatever the minutes, and at 120 px each, 3 minutes beats 4.
                  final int comp = distCompAsc.compare( d, closest.dist );
                  if ( comp < 0 )
                  {
                     // shorter than current shortest - reassign shortest
                     closest.dist = d;
                     closest.node = n;
                  }
                  else if ( comp == 0 )
                  {
                     // if equal distance -> compare peers for order in result
                     if ( nodeCompAsc.compare( n, closest.node ) < 0 )
                     {
                        // On a full tie the node earlier in level-then-id order wins, so the
                        // result does not depend on the collection's iteration order.
                        closest.dist = d;
                        closest.node = n;
                     }
                  }
                  // else longer than current shortest
               }
            }
         }
      }
      return closest;
   }
}
