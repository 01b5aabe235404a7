/*
 * Computes shortest paths and distance tables over a NodeGraph with Dijkstra's algorithm, all of
 * it routed through calcShortestPath. Path searches run from a start node to whichever of several
 * targets is reached first. Distance searches run with no targets and record every reached node in
 * a NodeDistances table. The filter-fallback variants try each INodeFilter in array order.
 * Location nodes are first turned into the path nodes whose neighbour lists contain them, and a
 * path is sought from each one. Edge costs go through an IAdjustNodeCosts, which defaults to
 * NoAdjusting.
 */
package quasalix.wf.node.path;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.ArraySet;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.util.ArrayUtils;
import quasalix.wf.node.graph.LocationNode;
import quasalix.wf.node.graph.NeighbourNodeWithDistance;
import quasalix.wf.node.graph.Node;
import quasalix.wf.node.graph.NodeGraph;
import quasalix.wf.node.graph.NodeUtils;
import quasalix.wf.node.graph.PathNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public final class PathFinder {
	

	protected static final Logger LOG = Logger.getLogger(PathFinder.class);	
	
	
	/**
	 * Used whenever a caller gives no cost adjuster; calcShortestPath also swaps it in when it
	 * receives null.
	 */
	private static final IAdjustNodeCosts DEFAULT_NO_COSTS_ADJUST = new NoAdjusting();
	
	
	/**
	 * Supplies the node count, the list of path nodes and the list of all nodes; this class only
	 * reads it.
	 */
	private final NodeGraph _nodeGraph;
	

	public PathFinder(NodeGraph nodeGraph) {
		super();
		_nodeGraph = nodeGraph;
	}
	
	
	public NodeDistances calculateDistancesWithFilterFallback(final Node startNode, final INodeFilter[] nodeFilterA){
		return calculateDistancesWithFilterFallback(startNode, nodeFilterA, DEFAULT_NO_COSTS_ADJUST);	
	}
	
	
	/**
	 * With filters, every filter runs a full search into the same table. calcShortestPath only
	 * adds nodes the table lacks, so distances found under an earlier filter stay, and later
	 * filters only add nodes the earlier ones could not reach. A null start node gives null rather
	 * than an empty table.
	 */
	public NodeDistances calculateDistancesWithFilterFallback(final Node startNode, final INodeFilter[] nodeFilterA, final IAdjustNodeCosts costsAdjust){
		NodeDistances out = null;
		if(startNode != null){
			
			if(ArrayUtils.isNullOrEmpty(nodeFilterA)){
				out = calculateDistances(startNode, null, costsAdjust);
			}else{
				out = new NodeDistances(startNode, _nodeGraph);
				for(INodeFilter nodeFilter : nodeFilterA){
					calcShortestPath(startNode, null, out, nodeFilter, costsAdjust);
				}
			}
		}
		
		return out;	
	}
	
	
	/*
	 * will find nodes of all distances until there is no path left to one 
	 */	
	NodeDistances calculateDistances(Node startNode){
		return calculateDistances(startNode, null);
	}	
	
	
	NodeDistances calculateDistances(Node startNode, final INodeFilter nodeFilter){	
		return calculateDistances(startNode, nodeFilter, DEFAULT_NO_COSTS_ADJUST);
	}
	
	
	/**
	 * A null start node yields null; otherwise the table holds every node reached under the single
	 * filter.
	 */
	NodeDistances calculateDistances(Node startNode, final INodeFilter nodeFilter, final IAdjustNodeCosts costsAdjust){	
		NodeDistances out = null;
		if(startNode != null){
			out = new NodeDistances(startNode, _nodeGraph);
			calcShortestPath(startNode, null, out, nodeFilter, costsAdjust);
		}
		return out;	
	}		
	
	
	/**
	 * Short-circuits to an empty list when the graph has no path nodes; otherwise it collects the
	 * predecessors into a fresh list.
	 */
	public Collection<PathNode> findStartNodes(LocationNode startNode){
		List<PathNode> allPathNodesA = _nodeGraph.getAllNodesCollection().getPathNodesA();
		return	allPathNodesA.isEmpty()? Collections.<PathNode>emptyList() : findStartNodes(startNode, new ArrayList<PathNode>()); 
	}	
	
	
	@VisibleForTesting
	Collection<PathNode> findStartNodes(LocationNode startNode, Collection<PathNode> predecessors){
		List<PathNode> allPathNodesA = _nodeGraph.getAllNodesCollection().getPathNodesA();
		
		// Linear scan of all path nodes for each location, keeping those that list the location as
		// a neighbour; results are appended to the caller's collection.
		for(PathNode toCheck : allPathNodesA){
			if(toCheck.getNeighbours().contains(startNode)){
				predecessors.add(toCheck);
			}		
		}
		return predecessors;
	}
	

	public SortedSet<Path> findPathsWithFilterFallback(final Collection<LocationNode> startNodeA, final Collection<? extends Node> targetNodeA, final INodeFilter[] nodeFilterA, final IAdjustNodeCosts costsAdjust){
			
		SortedSet<Path> out;
		
		// Returns an empty sorted set in three cases: no start locations, no path nodes in the
		// graph, or no path node adjacent to any start location.
		if(CollectionUtils.isNullOrEmpty(startNodeA)){
			out = CollectionUtils.emptySortedSet();
		}else{		
			List<PathNode> allPathNodesA = _nodeGraph.getAllNodesCollection().getPathNodesA();
			
			if(allPathNodesA.isEmpty()){
				out = CollectionUtils.emptySortedSet();
			}else{		
				
				final Collection<PathNode> srcs = locsToPathsIntoLocs(startNodeA); 

				if(srcs.isEmpty()){
					out = CollectionUtils.emptySortedSet();
				}else{
					out = addAllPathsForSources(srcs, targetNodeA, nodeFilterA, costsAdjust);	
				}				
			}
		}		
		
		return out;	
	}		

	
	private SortedSet<Path> addAllPathsForSources(final Collection<PathNode> srcs, final Collection<? extends Node> targetNodeA, final INodeFilter[] nodeFilterA, final IAdjustNodeCosts costsAdjust){
		// Sorted with Path.COMP_ASC; since this is a TreeSet, two paths the comparator rates equal
		// keep only one entry.
		SortedSet<Path> out = new TreeSet<Path>(Path.COMP_ASC);
		for(Node curr : srcs){			
			Path path = findPathWithFilterFallback(curr, targetNodeA, nodeFilterA, costsAdjust);					
			// A source with no route under any filter yields null and is left out here.
			CollectionUtils.addNonNull(out, path);			
		}
		return out;
	}
	
	
	public Collection<PathNode> locsToPathsIntoLocs(final Collection<LocationNode> startNodeA){
		final Collection<PathNode> srcs;		
		if(CollectionUtils.isNullOrEmpty(startNodeA)){
			srcs = CollectionUtils.emptySortedSet();
		}else{
			// A HashSet, so a path node adjacent to several start locations is searched only once.
			srcs = new HashSet<PathNode>();
			for(LocationNode curr : startNodeA){
				findStartNodes(curr, srcs);				
			}
		}		
		return srcs;
	}
	
	
	public  Path findPathWithFilterFallback(final Node startNode, final Collection<? extends Node> targetNodeA, final INodeFilter[] nodeFilterA) {
		return findPathWithFilterFallback(startNode, targetNodeA, nodeFilterA, DEFAULT_NO_COSTS_ADJUST);
	}
	
	
	/*
	 * Try to find a path with all given filters in order
	 */
	public  Path findPathWithFilterFallback(final Node startNode, final Collection<? extends Node> targetNodeA, final INodeFilter[] nodeFilterA, final IAdjustNodeCosts costsAdjust) {
		Path out;
		if(ArrayUtils.isNullOrEmpty(nodeFilterA)){
			out = findPath(startNode, targetNodeA, null, costsAdjust);
		}else{
			// Filters are tried in array order and the first non-null path is returned, so earlier
			// filters take priority.
			for(@SuppressWarnings("null") final INodeFilter safeNodeFilter : nodeFilterA){
				out = findPath(startNode, targetNodeA, safeNodeFilter, costsAdjust);
				if(out != null){
					return out;
				}else{
					LOG.debug("No path from " + startNode.getID() + " to [" + NodeUtils.dump(targetNodeA) + "] apply filter " + safeNodeFilter.getFilterName() + ", trying next ...");
				}	
			}
			// Reached only when every filter failed.
			out = null;				
		}
		return out;			 
	}	
	
	
	Path findPath(Node startNode, Collection<? extends Node> targetNodeA){
		// The null adjuster is replaced by the default inside calcShortestPath.
		return findPath(startNode, targetNodeA, null, null);
	}
	
		
	Path findPath(Node startNode, Collection<? extends Node> targetNodeA, final INodeFilter nodeFilter, final IAdjustNodeCosts costsAdjust){				
		// Built once and reused by up to three log messages.
		final String dumpTargetNodesA = NodeUtils.dump(targetNodeA);
		String filterToName;
		if(nodeFilter == null){	filterToName = "[no filter]"; } else{ filterToName = "[Filter: " + nodeFilter.getFilterName() + "]";	}
				
		LOG.debug("Searching path " + filterToName + " from " + startNode.getID() + " to one of (" + dumpTargetNodesA + ")");
				
		Path path = calcShortestPath(startNode, targetNodeA, null, nodeFilter, costsAdjust);
		
		if(path == null){
			LOG.debug("NO path from " + startNode.getID() + " to one of (" + dumpTargetNodesA + ") " + filterToName);
		}else{
			LOG.debug("Path from " + startNode.getID() + " to one of (" + dumpTargetNodesA + ") is " + path.toString() + " " + filterToName);
		}
				
		return path;	
	}	
	
	
		/*
	 	implements Dijkstra's shortest path algorithm 
		nodeFilter, targetNodeA and costsAdjust can be null
		works in meters
	*/	
	private  Path calcShortestPath(Node startNode, Collection<? extends Node> targetNodeA, final NodeDistances nodeDistances, final INodeFilter nodeFilter, IAdjustNodeCosts costsAdjust){
		
		// Lets every caller pass null without a null check on each edge.
		if(costsAdjust == null){
			costsAdjust = DEFAULT_NO_COSTS_ADJUST;
		}	
		
		int loopCount = 0;
		// Upper bound for the iteration guard below.
		int numberOfNodesInGraph = _nodeGraph.getNumberOfNodes();
			
		// A node is final once popped; popping in cost order means its pathing cost can no longer
		// drop, as long as edge costs are not negative.
		Set<Node> visitedNodesHS = new HashSet<Node>();	
		
		/*
			a node can be queued more than once; stale entries are skipped
			via the visited set instead of decreasing the key
		*/				
		
		Map<Node, double[]> nodeDistancePathingMetresMinutes  = new HashMap<Node, double[]>();
		
		/*
		 * position 0
		 	current length, meters, used for path finding, if we like to avoid a unit block for example, we can add massive costs		 
		*
		 * position 1
		 	real length, meters. Used for calculating "real" distance, here we avoid any costs added by adjustments 
		 *  position 2
		 	real length in time. Used for calculating time in mins
		 * 
		*/
		nodeDistancePathingMetresMinutes.put(startNode, new double[] { 0d ,0d ,0d } );  		
				
		// Maps each node to the node it was best reached from; Path walks this back from the
		// target.
		Map<Node, Node> nodePreviousHT = new HashMap<Node, Node>();
		
		UnvisitedNodesQueue unvisitedNodesQueue = new UnvisitedNodesQueue();
		
		unvisitedNodesQueue.addNode(startNode, 0d);	
		
		final Set<Node> targetNodesHS;			
		if(targetNodeA != null){
			// Wrapped in a set so the per-pop membership test is cheap.
			targetNodesHS = new ArraySet<Node>(targetNodeA);
		}else{
			//input OK, null value is meant to be used with nodeDistances
			targetNodesHS = Collections.emptySet();
		}
		
		while(!unvisitedNodesQueue.isEmpty()){				
			
			Node currentNode = unvisitedNodesQueue.popCheapest();						
					
			if(visitedNodesHS.contains(currentNode)){			
				//node queued more than once and already handled
				continue;
			}else{
				visitedNodesHS.add(currentNode);
			}
			
			
			// Guards against looping, and returns null without filling the distance table.
			if(loopCount > numberOfNodesInGraph){
				LOG.error("More iterations than nodes in graph, bailing out without a path at " + loopCount + " vs " + numberOfNodesInGraph + " and " + unvisitedNodesQueue.size());				
				return null;
			}	
			
			// Targets are tested when popped, not when discovered, so the distance is already
			// minimal; a start node that is itself a target gives a zero-length path.
			if(targetNodesHS.contains(currentNode)){
				final double[] ds = nodeDistancePathingMetresMinutes.get(currentNode);
				assert ds != null : "@AssumeAssertion(nullness)"; //invariant, is added when the node gets added to the queue

				return new Path(currentNode, nodePreviousHT, new NodeDistance(ds[0], ds[1], ds[2], _nodeGraph));
			}
			
			/*
				only path nodes are expanded, apart from the start node
			*/	
			if(!(currentNode instanceof PathNode) && (loopCount != 0)){					
				
				// Nodes that are not PathNodes can end a route but are never passed through; only
				// the start node, seen while loopCount is 0, is exempt.
				loopCount++;
				continue;
			}
			
			/*
				scanning for neighbors			
			*/
			
			for(NeighbourNodeWithDistance neighborNodeWD : currentNode.getNeighbourNodeWithDistanceA()){
						
				Node neighbor = neighborNodeWD.getNode();
				
				// The filter judges each directed step from the current node to the neighbour, so
				// a rejected step may still be reached by another route.
				if((nodeFilter != null) && !nodeFilter.allowedToTraverse(currentNode, neighbor)){
					continue;
				}
					
				if(visitedNodesHS.contains(neighbor)){
					continue;
				}
				
				double[] dsNeighbour = nodeDistancePathingMetresMinutes.get(neighbor);				
				double[] dsCurrent = nodeDistancePathingMetresMinutes.get(currentNode);
					
				assert dsCurrent != null : "@AssumeAssertion(nullness)"; //invariant, is added when the node gets added to the queue

				// Only this pathing cost, slot 0, drives ordering and relaxation; real metres and
				// minutes are carried along separately.
				double distanceForPathing = costsAdjust.getDistanceForPathing(neighborNodeWD);

					// cost estimated lower than another path to this node
				if((dsNeighbour == null) || (dsNeighbour[0] > (dsCurrent[0] + distanceForPathing ))){					

					if(dsNeighbour == null){
						dsNeighbour = new double[3];
						nodeDistancePathingMetresMinutes.put(neighbor, dsNeighbour);
					}
					
					// Example: current at 100 pathing and 100 metres, and an edge of 50 real
					// metres with a 1000 penalty, gives the neighbour 1150 pathing but 150 metres.
					dsNeighbour[0] = dsCurrent[0] + distanceForPathing;
					dsNeighbour[1] = dsCurrent[1] + costsAdjust.getDistanceForDistanceMeterCalc(neighborNodeWD);	

					dsNeighbour[2] = dsCurrent[2] + costsAdjust.getDistanceForDistanceMinutesCalc(neighborNodeWD);
					
					nodePreviousHT.put(neighbor, currentNode);
					// The neighbour is queued again instead of having its key lowered; the older,
					// costlier entry is skipped at pop time by the visited check.
					unvisitedNodesQueue.addNode(neighbor, dsNeighbour[0]);						
				}
			}
			
			loopCount++;
		}
		
		// no path possible
		
		if(nodeDistances != null){
			// Runs only after the queue empties with no target reached, which is always the case
			// in distance mode because the target set is empty.
			for(Node nd : _nodeGraph.getAllNodesCollection().getAllNodesA()){
				final double[] ds = nodeDistancePathingMetresMinutes.get(nd);
						
				// Entries already present from an earlier filter run are kept and not overwritten.
				if((ds != null) && (nodeDistances.getDistanceTo(nd) == null)){
					nodeDistances.addNode(nd, ds[0], ds[1], ds[2]);
				}
			}
		}

		// Distance mode also returns null; its result is the filled table.
		return null;
	}
}
