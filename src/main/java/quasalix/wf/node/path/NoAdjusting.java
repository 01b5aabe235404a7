/*
 * Cost adjuster that returns the distances each neighbour already carries, unchanged, for pathing,
 * for meters and for minutes alike.
 */
package quasalix.wf.node.path;

import quasalix.wf.node.graph.NeighbourNodeWithDistance;

public class NoAdjusting implements IAdjustNodeCosts
{
   @Override
   public double getDistanceForPathing( NeighbourNodeWithDistance forNode )
   {
      return forNode.getDistanceForPathing();
   }

   @Override
   public double getDistanceForDistanceMeterCalc( NeighbourNodeWithDistance forNode )
   {
      return forNode.getDistanceForDistanceMeterCalc();
   }

   @Override
   public double getDistanceForDistanceMinutesCalc( NeighbourNodeWithDistance forNode )
   {
      return forNode.getDistanceForDistanceMinutesCalc();
   }

}
