/*
 * Holds a neighbour node with three edge costs computed once from it and a second node: one for
 * path search, one for minutes and one for meters. Location nodes cost nothing, and same-level
 * path nodes cost the scaled map distance. Zoom pairs and level changes cost the transition
 * amounts passed in.
 */
package quasalix.wf.node.graph;

import quasalix.wf.node.path.filter.NodeTypes;

import org.apache.log4j.Logger;

public final class NeighbourNodeWithDistance {
	protected final static Logger LOG = Logger
			.getLogger(NeighbourNodeWithDistance.class);

	private final Node _neigbourNode;
	private double _distanceForPathing;
	private double _distanceForMinuteCalc;
	private double _distanceForMeterCalc;

	public NeighbourNodeWithDistance(final Node node1, final Node node2,
			double levelTransitionCostInPixels,
			double zoomTransitionCostInPixels) {
		_neigbourNode = node1;

		// A location node on either side zeroes all three costs; otherwise both nodes must be
		// PathNode or the casts throw.
		if ((node1 instanceof LocationNode) || (node2 instanceof LocationNode)) {
			_distanceForPathing = 0.0;
			_distanceForMinuteCalc = 0.0;
			_distanceForMeterCalc = 0.0;
		} else {
			final PathNode n1 = (PathNode) node1;
			final PathNode n2 = (PathNode) node2;
			// Levels are compared by reference, so equal but distinct level objects take the
			// level-change branch.
			if (n1.getLevel() == n2.getLevel()) {
				_distanceForPathing = (n1.getLevel().getScale() * TrigUtil
						.distance(n1.getMapPosition(), n2.getMapPosition()));
				_distanceForMinuteCalc = _distanceForPathing;
				_distanceForMeterCalc = _distanceForPathing;
			} else if (NodeUtils.isNodeZoom(n1) && NodeUtils.isNodeZoom(n2)) {
				_distanceForPathing = zoomTransitionCostInPixels; // used by the
																	// paths
																	// algorithm
				_distanceForMinuteCalc = 0.0d;
				_distanceForMeterCalc = 0.0d;
			} else {

				final int numLevelsTraversed = Math.abs(n1.getLevel()
						.getLevelNumber() - n2.getLevel().getLevelNumber());

				// each further level traversed weighs less
				final double multiLevelWeight = Math.pow(0.9,
						numLevelsTraversed - 1);

				// For example, 3 levels with transition cost C give 3 × C × 0.9² = 2.43C for
				// pathing, while the minute cost below stays at 3C. One level gives C for both.
				_distanceForPathing = numLevelsTraversed
						* levelTransitionCostInPixels * multiLevelWeight; // used
																			// by
																			// the
																			// paths
																			// algorithm

				_distanceForMeterCalc = 0.0d;

				final String n1Type = n1.getType();
				final String n2Type = n2.getType();

				// The meter cost stays zero for level changes unless both nodes are travelators,
				// which use the scaled map distance.
				if (n1Type == NodeTypes.TYPE_TRAVELATOR
						&& n2Type == NodeTypes.TYPE_TRAVELATOR) {
					_distanceForMeterCalc = n1.getLevel().getScale()
							* TrigUtil.distance(n1.getMapPosition(),
									n2.getMapPosition());

				}

				_distanceForMinuteCalc = numLevelsTraversed
						* levelTransitionCostInPixels;

				if (n1Type != n2Type) {
					LOG.warn("Level transition between nodes of different types: "
							+ n1.getID()
							+ "("
							+ n1Type
							+ ") and "
							+ n2.getID() + "(" + n2Type + ")");
				}

			}
		}

	}

	public Node getNode() {
		return _neigbourNode;
	}

	public double getDistanceForPathing() {
		return _distanceForPathing;
	}

	public double getDistanceForDistanceMeterCalc() {
		return _distanceForMeterCalc;
	}

	public double getDistanceForDistanceMinutesCalc() {
		return _distanceForMinuteCalc;
	}
}
