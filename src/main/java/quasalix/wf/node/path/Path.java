package quasalix.wf.node.path;

import quasalix.common.util.Objects;
import quasalix.common.util.SafeAscendingComparator;
import quasalix.wf.node.graph.Node;
import quasalix.wf.node.graph.NodeUtils;
import quasalix.wf.node.graph.PathNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * sequence of nodes from start to target together with its distance
 */
public final class Path
{
   /**
    * Ordered by target distance, then by start node. get(0) throws for an empty path, which is
    * what a null lastNode produces.
    */
   public static final Comparator<Path> COMP_ASC = new SafeAscendingComparator<Path>()
   {
      private static final long serialVersionUID = 634677811661989949L;

      @Override
      protected int compareNonNullAsc( final Path o1, final Path o2 )
      {
         // compare distance first
         int comp = NodeDistance.COMP_ASC.compare( o1.getTargetNodeDistance(), o2.getTargetNodeDistance() );
         if ( comp == 0 )
         {
            // compare node number
            comp = Node.compareNodesByLevelThenID.compare( o1.getPathA().get( 0 ), o2.getPathA().get( 0 ) );
         }
         return comp;
      }
   };

   private final List<Node> _pathA = new ArrayList<Node>();
   private final NodeDistance _targetNodeDistance;

   /**
    * builds the path from the start node to lastNode by following the predecessors
    * 
    * @param lastNode
    * @param nodePreviousHT
    * @param targetNodeDistance
    */
   public Path( final Node lastNode, final Map<Node, Node> nodePreviousHT, NodeDistance targetNodeDistance )
   {
      _targetNodeDistance = targetNodeDistance;

      // walk back from the last node
      for ( Node pathNode = lastNode; pathNode != null; pathNode = nodePreviousHT.get( pathNode ) )
      {
         _pathA.add( pathNode );
      }

      // and now reverse the list - start node first
      Collections.reverse( _pathA );
   }

   public List<Node> getPathA()
   {
      // Returns the internal list, so changes by callers alter this path.
      return _pathA;
   }

   public NodeDistance getTargetNodeDistance()
   {
      return _targetNodeDistance;
   }

   @Override
   public String toString()
   {
      // Steps are the node count minus one. Pixels are truncated. Needs a non-null target
      // distance.
      return "Path " + NodeUtils.dump( _pathA, ' ' ) + " [" + ( _pathA.size() - 1 ) + " steps, " + (int) _targetNodeDistance.getPixels() + " pixels long]";
   }

   /**
    * @param filt
    *           pathnode filter
    * @return true if rule allows all ways from start to but exclusive ending
    */
   public boolean matches( final INodeFilter filt )
   {
      boolean result = false;
      int szPath = _pathA.size();
      // Paths of two nodes or fewer never match.
      if ( szPath > 2 )
      {
         Node startNode = _pathA.get( 0 );
         // Example: for A,B,C,D only A→B and B→C are checked. The step into the last node is not
         // filtered.
         for ( int i = 1; i < szPath - 1; i++ )
         {
            final Node endNode = _pathA.get( i );
            if ( filt.allowedToTraverse( startNode, endNode ) )
            {
               startNode = endNode;
            }
            else
            {
               return result;
            }
         }

         result = true; // allowed to walk over complete path
      }
      return result;
   }

   /**
    * @param toComp
    * @return true if both paths contain the same nodes in the same order
    */
   public boolean samePath( final Path toComp )
   {
      // Compares only the node sequences. Distances are ignored.
      return toComp == null ? false : Objects.equalContent( _pathA, toComp._pathA );
   }

   /**
    * @return true if a path node is on another level than the start or is transitional
    */
   public boolean hasLevelTransition()
   {
      int szPath = _pathA.size();
      // Paths of zero or one node report no transition.
      if ( szPath >= 2 )
      {
         int startLevel = _pathA.get( 0 ).getLevel().getLevelNumber();
         for ( int i = 1; i < szPath; i++ )
         {
            final Node currNode = _pathA.get( i );
            // Only PathNode instances are checked, the last node included. Other node kinds never
            // count as a transition.
            if ( currNode instanceof PathNode )
            {
               PathNode pathNode = (PathNode) currNode;
               if ( pathNode.getLevel().getLevelNumber() != startLevel || NodeUtils.isNodeTransitional( pathNode ) )
               {
                  return true;
               }
            }
         }
      }
      return false;
   }
}
