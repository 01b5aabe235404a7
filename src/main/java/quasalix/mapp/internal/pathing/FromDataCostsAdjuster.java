/*
 * Builds per-node extra pathing costs from group membership and adds them onto neighbour distances
 * during path search. createFromGroup runs createFromGroupByGroup twice, once with the distance
 * group names and decoder and once with the time ones. Each run resolves the destination locations
 * of a marker group to graph nodes, then setupAdjustmentsPixels decodes values from related group
 * names into a node-to-pixels map. The two maps are held as fields and summed by
 * getTotalAdjustmentPixForNode whenever one of the three getDistance methods asks for a
 * neighbour's cost. A null map means no rule of that kind produced a value.
 */
package quasalix.mapp.internal.pathing;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.ifaces.ILookupGroup;
import quasalix.mapp.internal.impl.MapUtils;
import quasalix.wf.node.graph.LocationNode;
import quasalix.wf.node.graph.NeighbourNodeWithDistance;
import quasalix.wf.node.graph.Node;
import quasalix.wf.node.graph.NodeGraph;
import quasalix.wf.node.graph.Nodes;
import quasalix.wf.node.path.IAdjustNodeCosts;

import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This type of cost adjustment uses group association, looking for "_IntAddExtraDistance" on the
 * group, and "_IntExtraDistance_" and "_IntLocExtraDistance_" groups on the destinations within
 * that group. Within those group names is the meter or pixel value that is added as extra cost
 * (where several rules apply to the same node, the lower of the values is used).
 *
 * The "_IntLocExtraDistance_" name indicator has a trailing specifier that follows the final
 * underbar that is compared - as a "startsWith" comparison - to the map tag of the node of the
 * destination location. If that matches, then the adjustment rule applies for the related
 * destination location.
 *
 * Time adjustments work the same way with "_IntAddExtraTime", "_IntExtraTime_" and
 * "_IntLocExtraTime_", using minute or second values.
 */
public final class FromDataCostsAdjuster implements IAdjustNodeCosts {

	/**
	 * Extra pixels per node from distance rules. Null when no distance rule decoded.
	 */
	@Nullable
	private final Map<Node, Double> mNodeAdjustmentsPixelsForDistance;

	/**
	 * Extra pixels per node from time rules, already converted to pixels through pixels per
	 * minute. Null when no time rule decoded.
	 */
	@Nullable
	private final Map<Node, Double> mNodeAdjustmentsPixelsForTime;
	
	/**
	 * Stores the given maps as they are, and either may be null. createFromGroup builds instances
	 * from group data, while tests can supply the maps directly.
	 */
	@VisibleForTesting
	FromDataCostsAdjuster( @Nullable Map<Node, Double> nodeAdjustmentsPixelsforDistance, @Nullable Map<Node, Double> nodeAdjustmentsPixelsforTime ) {
		mNodeAdjustmentsPixelsForDistance = nodeAdjustmentsPixelsforDistance;
		mNodeAdjustmentsPixelsForTime = nodeAdjustmentsPixelsforTime;
	}
	
	/**
	 * Returns null when neither the distance pass nor the time pass yields an adjustment, so a
	 * caller gets no adjuster at all instead of one that adds nothing.
	 */
	@Nullable
	public static IAdjustNodeCosts createFromGroup( final ILookupGroup findGroups, final NodeGraph ng ) {
		final Map<Node, Double> distanceAdjustments = createFromGroupByGroup( findGroups, ng, GRP_ADD_EXTRA_DISTANCE, GRP_EXTRA_DISTANCE_PREFIX, GRP_LOC_EXTRA_DISTANCE_PREFIX, DECODE_M_PX );
		final Map<Node, Double> timeAdjustments = createFromGroupByGroup( findGroups, ng, GRP_ADD_EXTRA_TIME, GRP_EXTRA_TIME_PREFIX, GRP_LOC_EXTRA_TIME_PREFIX, DECODE_MIN_S );
		
		return (Objects.anyNonNull( distanceAdjustments, timeAdjustments )) ? new FromDataCostsAdjuster( distanceAdjustments, timeAdjustments ) : null;
	}
	
	/**
	 * Returns null if the marker group grpHasExtra is missing or has no destinations. It also
	 * returns null if no destination location resolves to a graph node, or if no rule decodes.
	 * Otherwise it returns a map holding at least one entry.
	 */
	@Nullable
	static Map<Node, Double> createFromGroupByGroup( final ILookupGroup findGroups, final NodeGraph ng, final String grpHasExtra, final String grpExtraPrefix, final String grpLocExtraPrefix, final DecodeFn decodeFn ) {
		final IGroup fromGroup = findGroups.lookupGroupByName( grpHasExtra );
		
		Map<Node, Double> out;
		
		if ( fromGroup == null ) {
			out = null;
		} else {
			final Collection<IDestination> rawTargsA = fromGroup.getDestinations();
			
			if ( CollectionUtils.isNullOrEmpty( rawTargsA ) ) {
				out = null;
			} else {
				// Allows two slots per destination plus slack, because one destination may have
				// several locations; for example, 3 destinations give 11 slots.
				final int estCapacity = (rawTargsA.size() * 2) + 5;
				// The two lists are parallel: the node at index i belongs to the destination
				// location at index i. setupAdjustmentsPixels depends on this pairing.
				final List<LocationNode> targetNodesA = new ArrayList<>( estCapacity );
				final List<IDestinationLocation> targetTargetsA = new ArrayList<>( estCapacity );
				
				final Nodes ngColl = ng.getAllNodesCollection();
				
				for ( IDestination targ : rawTargsA ) {
					for ( IDestinationLocation destLoc : targ.getDestinationLocations() ) {
						final ILocation loc = destLoc.getLocation();
						final ILevel lvl = loc.getLevel();
						
						// Only locations on levels with a displayable map are looked up as graph
						// nodes; any other location is skipped.
						if ( lvl.hasDisplayableMap() ) {
							final String lvlMapTag = MapUtils.getMapTag( lvl );
							final String locMapTag = MapUtils.getMapTag( loc );
							// Nodes are found by level map tag plus location map tag. On a miss,
							// nothing is added to either list, so the two lists stay aligned.
							final LocationNode locNode = ngColl.getNodeByLocation( lvlMapTag, locMapTag );
							
							if ( locNode != null ) {
								targetNodesA.add( locNode );
								targetTargetsA.add( destLoc );
							}
						}
					}
				}
				
				if ( targetNodesA.isEmpty() ) {
					out = null;
				} else {
					out = new HashMap<>( targetNodesA.size() );
					
					// The map is filled in place. If no rule decoded, it is discarded so the
					// caller sees null instead of an empty map.
					if ( !setupAdjustmentsPixels( fromGroup, findGroups, targetNodesA, targetTargetsA, grpExtraPrefix, grpLocExtraPrefix, out, ng, decodeFn ) ) {
						out = null;
					}
				}
			}
		}
		
		return out;
	}
	
	/**
	 * Parses one value text, converts it to pixels and merges it into the map for forNode. Returns
	 * true only when a value was stored.
	 */
	@VisibleForTesting
	static interface DecodeFn {
		public boolean apply( final Node forNode, final String text, final Map<Node, Double> nodeAdjustmentsPixels, final NodeGraph ng );
	}
	
	@VisibleForTesting
	static final DecodeFn DECODE_M_PX = new DecodeFn() {

		@Override
		public boolean apply( final Node forNode, final String metreOrPx, final Map<Node, Double> nodeAdjustmentsPixels, final NodeGraph ng ) {
			final boolean isM = metreOrPx.endsWith( "m" );
			final boolean isP = metreOrPx.endsWith( "px" );
			
			try {
				if ( isM || isP ) {
						String toDecode;
					
						// A text cannot end with both "m" and "px", so exactly one unit applies.
						// Two characters are stripped for "px" and one for "m".
						if ( isP ) {
							toDecode = metreOrPx.substring( 0, metreOrPx.length() - 2 );
						} else {
							toDecode = metreOrPx.substring( 0, metreOrPx.length() - 1 );
						}
						
						double extra = Double.parseDouble( toDecode );
						
						// Zero, negative and unparseable values (NumberFormatException is caught)
						// return false and leave the map unchanged.
						if ( extra > 0.0 ) {
							if ( isM ) {
								extra *= ng.getPixelsPerMeter();
							}
							
							// When several rules hit the same node, the smaller pixel value wins:
							// storing 10 and then 4 leaves 4.
							if ( !nodeAdjustmentsPixels.containsKey( forNode ) ) {
								nodeAdjustmentsPixels.put( forNode, extra );
							} else {
								final double nextAdjustment = Math.min( nodeAdjustmentsPixels.get( forNode ).doubleValue(), extra );
								nodeAdjustmentsPixels.put( forNode, nextAdjustment );
							}
							
							return true;
						}
				}
			} catch ( NumberFormatException nfe ) {
				// ignore
			}

			return false;
		}
		
	};
	
	@VisibleForTesting
	static final DecodeFn DECODE_MIN_S = new DecodeFn() {

		@Override
		public boolean apply( final Node forNode, final String mOrS, final Map<Node, Double> nodeAdjustmentsPixels, final NodeGraph ng ) {
			final boolean isS = mOrS.endsWith( "s" );
			final boolean isM = mOrS.endsWith( "m" );
			
			try {
				if ( isS || isM ) {
						// Both suffixes are one character, so one strip covers either unit.
						String toDecode = mOrS.substring( 0, mOrS.length() - 1 );
						
						double extraTime = Double.parseDouble( toDecode );
						
						if ( extraTime > 0.0 ) {
							if ( isS ) {
								extraTime = extraTime / 60.0;
							}
							
							final double extra = ng.getPixelsPerMinute() * extraTime;
							
							if ( !nodeAdjustmentsPixels.containsKey( forNode ) ) {
								nodeAdjustmentsPixels.put( forNode, extra );
							} else {
								final double nextAdjustment = Math.min( nodeAdjustmentsPixels.get( forNode ).doubleValue(), extra );
								nodeAdjustmentsPixels.put( forNode, nextAdjustment );
							}
							
							return true;
						}
				}
			} catch ( NumberFormatException nfe ) {
				// ignore
			}

			return false;
		}
		
	};
	
	
	/**
	 * Walks the paired lists. For each location whose destination is in fromGroup, it decodes
	 * general rules (group names starting with grpExtraPrefix) and location-specific rules
	 * (grpLocExtraPrefix). Returns true if any decode stored a value.
	 */
	@VisibleForTesting
	static boolean setupAdjustmentsPixels( final IGroup fromGroup, final ILookupGroup findGroups, final List<LocationNode> targetNodesA, final List<IDestinationLocation> targetTargetsA, final String grpExtraPrefix, final String grpLocExtraPrefix, final Map<Node, Double> nodeAdjustmentsPixels, final NodeGraph ng, final DecodeFn decodeFunction ) {
		boolean anyAdjustments = false;
		
		final Set<IDestination> destsInGroup = fromGroup.getDestinations();
		
		// only use destination locations whose destination is in the group
		for ( int i = 0; i < targetNodesA.size(); i++ ) {
			final IDestinationLocation currTarg = targetTargetsA.get( i );
			final IDestination currDest = currTarg.getDestination();
			
			// Location pairs whose getDestination() is not among the group's destinations are
			// skipped.
			if ( destsInGroup.contains( currDest ) ) {
				// general
				{
					final Set<IGroup> distGrp = findGroups.lookupGroupsByPrefix( currDest, grpExtraPrefix );
					
					if ( !distGrp.isEmpty() ) {
						for ( final IGroup curr : distGrp ) {
							final String grpName = MapUtils.getObjectName( curr, "" );
							
							// The text after the prefix is what the decoder parses as the value.
							final String extraVal = StringUtil.trimLeading( grpName, grpExtraPrefix, 1 );
							final LocationNode forNode = targetNodesA.get( i );
							
							if ( decodeFunction.apply( forNode, extraVal, nodeAdjustmentsPixels, ng ) ) {
								anyAdjustments = true;
							}
						}
					}
				}
				
				// specific to location start-with
				{
					final Set<IGroup> locRelatedGrp = findGroups.lookupGroupsByPrefix( currDest, grpLocExtraPrefix );
					
					if ( !locRelatedGrp.isEmpty() ) {
						for ( final IGroup curr : locRelatedGrp ) {
							final String grpName = MapUtils.getObjectName( curr, "" );
							final LocationNode forNode = targetNodesA.get( i );
							final String extraValueAndLoc = StringUtil.trimLeading( grpName, grpLocExtraPrefix, 1 );

							// split on the last "_"
							final int idx = extraValueAndLoc.lastIndexOf( "_" );

							// The value and location prefix are split at the last underscore. For
							// example, "12m_L1" gives value "12m" and prefix "L1". With no
							// underscore, or an underscore in first place (an empty value), the
							// group is skipped.
							if ( idx > 0 ) {
								final String extraValue = extraValueAndLoc.substring( 0, idx );
								final String locPfx = extraValueAndLoc.substring( idx + 1 );
								
								if ( StringUtil.isNotBlank( locPfx ) ) {
									// The rule applies only when the node's map tag starts with
									// the location prefix.
									if ( forNode.getMapTag().startsWith( locPfx ) ) {
										if ( decodeFunction.apply( forNode, extraValue, nodeAdjustmentsPixels, ng ) ) {
											anyAdjustments = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return anyAdjustments;
	}

	@Override
	public double getDistanceForPathing( final NeighbourNodeWithDistance forNode ) {
		// Pathing cost includes both distance and time adjustments.
		return forNode.getDistanceForPathing() + getTotalAdjustmentPixForNode( forNode.getNode(), true );
	}

	@Override
	public double getDistanceForDistanceMeterCalc( final NeighbourNodeWithDistance forNode ) {
		// The metre calculation adds only distance adjustments, so time rules do not inflate
		// reported metres.
		return forNode.getDistanceForDistanceMeterCalc() + getTotalAdjustmentPixForNode( forNode.getNode(), false );
	}

	@Override
	public double getDistanceForDistanceMinutesCalc( final NeighbourNodeWithDistance forNode ) {
		// The minutes calculation adds both distance and time adjustments.
		return forNode.getDistanceForDistanceMinutesCalc() + getTotalAdjustmentPixForNode( forNode.getNode(), true );
	}
	
	/**
	 * A node missing from a map adds 0. For example, a distance value of 10 and a time value of 40
	 * give 50 with includeTime and 10 without it.
	 */
	@VisibleForTesting
	double getTotalAdjustmentPixForNode( final Node node, final boolean includeTime ) {
		double totalAdjustPx = 0.0;
		
		if ( mNodeAdjustmentsPixelsForDistance != null && mNodeAdjustmentsPixelsForDistance.containsKey( node ) ) {
			final double adjustPx = mNodeAdjustmentsPixelsForDistance.get( node ).doubleValue();
			
			totalAdjustPx += adjustPx;
		}

		if ( includeTime ) {
			if ( mNodeAdjustmentsPixelsForTime != null && mNodeAdjustmentsPixelsForTime.containsKey( node ) ) {
				final double adjustPxForTime = mNodeAdjustmentsPixelsForTime.get( node ).doubleValue();
				
				totalAdjustPx += adjustPxForTime;
			}
		}

		return totalAdjustPx;
	}
	
	/**
	 * Marker group whose destinations are candidates for distance rules.
	 */
	@VisibleForTesting
	public static final String GRP_ADD_EXTRA_DISTANCE = "_IntAddExtraDistance";
	@VisibleForTesting
	public static final String GRP_ADD_EXTRA_TIME = "_IntAddExtraTime";
	
	/**
	 * Group name prefix for a general extra distance value on a destination.
	 */
	@VisibleForTesting
	public static final String GRP_EXTRA_DISTANCE_PREFIX = "_IntExtraDistance_";
	@VisibleForTesting
	public static final String GRP_EXTRA_TIME_PREFIX = "_IntExtraTime_";

	/**
	 * Group name prefix for a location-specific distance value, followed by a map tag prefix after
	 * the last underscore.
	 */
	@VisibleForTesting
	public static final String GRP_LOC_EXTRA_DISTANCE_PREFIX = "_IntLocExtraDistance_";
	@VisibleForTesting
	public static final String GRP_LOC_EXTRA_TIME_PREFIX = "_IntLocExtraTime_";
}
