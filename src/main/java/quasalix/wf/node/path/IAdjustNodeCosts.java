package quasalix.wf.node.path;

import quasalix.wf.node.graph.NeighbourNodeWithDistance;

/**
 * Supplies the neighbour distances used for pathing and for the meter and minute calculations.
 */
public interface IAdjustNodeCosts
{
   /**
    * Three separate distances let the pathing cost be adjusted without changing the reported
    * meters or minutes.
    */
   double getDistanceForPathing( NeighbourNodeWithDistance forNode );

   double getDistanceForDistanceMeterCalc( NeighbourNodeWithDistance forNode );

   double getDistanceForDistanceMinutesCalc( NeighbourNodeWithDistance forNode );

}
