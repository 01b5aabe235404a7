/*
 * Resolves textual start and destination identifiers to graph nodes and asks a PathFinder for
 * routes or distances between them. It also has geometry helpers for paths. Each public lookup
 * follows the same order: check the graph and finder, pick route filters from the path type,
 * resolve destination tags to candidate nodes and start tags to location nodes, then call the
 * finder and keep the first entry of its sorted output. Failures are logged and reported as null
 * rather than as empty collections. The remaining methods format a path's node IDs, test whether
 * path nodes lie inside a circular map area, and walk neighbours greedily towards an end node.
 */
package quasalix.wf.node.path;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.util.ArrayUtils;
import quasalix.common.util.MapUtils;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;
import quasalix.wf.node.graph.LocationNode;
import quasalix.wf.node.graph.Node;
import quasalix.wf.node.graph.NodeGraph;
import quasalix.wf.node.graph.NodeLevel;
import quasalix.wf.node.graph.Nodes;
import quasalix.wf.node.graph.PathNode;
import quasalix.wf.node.graph.Point;
import quasalix.wf.node.graph.TrigUtil;
import quasalix.wf.node.path.filter.RouteFilters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public final class PathUtil {
	/**
	 * path type for paths accessible using elevators and not stairs
	 */
	public static final String PATHTYPE_ACCESSIBLE = "a";
	/**
	 * default path type
	 */
	public static final String PATHTYPE_DEFAULT = "d";

    private static final Logger LOG = Logger.getLogger(PathUtil.class);
    
    /**
     * Returned by the neighbour walk when no chain reaches the end node, so callers of
     * findPointsBetweenNodes receive null in that case and when either endpoint is null.
     */
    private static PathNode[] NO_DATA = null;

    /**
     * Finds one route from a single start to every node the destination tag resolves to. The start
     * may be a path node ID or any form accepted for start locations. Returns null when the graph
     * or finder is missing, either ID is blank, or nothing resolves or connects.
     */
    public static Path findPathFromIDs(final String aStartNodeID, final String aDestNodeMapTag, final String aPathType, final NodeGraph aNodeGraph, final PathFinder aPathFinder, final IAdjustNodeCosts aCostAdjust) {
        if (!Objects.allNonNull(aNodeGraph, aPathFinder)) {
            LOG.error("ERROR: Unable to do path lookup - null nodegraph or pathfinder");
            return null;
        }
        
        if (StringUtil.isNullOrBlank(aStartNodeID) || StringUtil.isNullOrBlank(aDestNodeMapTag)) {
            LOG.error("ERROR: Unable to do path lookup - null startNode(" + aStartNodeID + ") or destNode(" + aDestNodeMapTag + ")");
            return null;
        }
        
		final INodeFilter[] nodeFilterA = decodeNodeFilterA(aPathType);
		
        // May hold several nodes when a bare map tag matches on more than one level, and is null
        // when nothing matches.
        final Collection<Node> targetNodeA = standardizedDestNode(aDestNodeMapTag, aNodeGraph); 
        
        // Path node IDs take priority, and the text is resolved as a location only if no path node
        // has this ID.
        final Node start = standardizedStartNode(aStartNodeID, aNodeGraph);
        
        Path outPath = null;
        if (Objects.allNonNull(start, targetNodeA)) {
            // A path node is searched from directly. A location goes through the multi-start
            // search, and the first element of its sorted result set is taken.
            if(start instanceof PathNode) {
                outPath = aPathFinder.findPathWithFilterFallback(start, targetNodeA, nodeFilterA, aCostAdjust);
            } else if (start instanceof LocationNode) {
                final LocationNode stAsLoc = (LocationNode) start;
                SortedSet<Path> paths = aPathFinder.findPathsWithFilterFallback(Collections.singletonList(stAsLoc), targetNodeA, nodeFilterA, aCostAdjust);
                if(!paths.isEmpty()) {
                    outPath = paths.first();
                }
            }
        } else {
            LOG.debug("dest or start is null! s=" + start + " e=" + targetNodeA);
        }
        
        return outPath;
    }
    
    /**
     * Takes the first path of the sorted set from the plural method, or null when that method
     * reports no result, which it does with null rather than an empty set.
     */
    public static Path findShortestPathBetweenLocations(final Collection<String> aStartMapTags, final String aPathType, final Collection<String> aDestMapTags, 
            final NodeGraph aNodeGraph, final PathFinder aPathFinder, final IAdjustNodeCosts aCostAdjust) {
        
        final SortedSet<Path> paths = findShortestPathsBetweenLocations(aStartMapTags, aPathType, aDestMapTags, aNodeGraph, aPathFinder, aCostAdjust);
        Path outPath;
        if (!CollectionUtils.isNullOrEmpty(paths)) {
            outPath = paths.first();
        } else {
            outPath = null;
        }
        return outPath;
    }
    
    /**
     * Any start location may begin the route and any resolved destination may end it, and the
     * finder returns candidate paths as a sorted set. Blank or unresolvable start tags are dropped
     * one by one, but the lookup fails if none remain, and an empty result is turned into null.
     */
    public static SortedSet<Path> findShortestPathsBetweenLocations(final Collection<String> aStartMapTags, final String aPathType, final Collection<String> aDestMapTags, 
            final NodeGraph aNodeGraph, final PathFinder aPathFinder, final IAdjustNodeCosts aCostAdjust) {
        
        Set<Path> output;
        if (!Objects.allNonNull(aNodeGraph, aPathFinder)) {
            LOG.error("ERROR: Unable to do path lookup - null nodegraph or pathfinder");
            output = null;
        } else if(CollectionUtils.isNullOrEmpty(aStartMapTags) || CollectionUtils.isNullOrEmpty(aDestMapTags)) {
            LOG.error("ERROR: Unable to do path lookup - missing start or dest locations");
            output = null;
        } else {
			final INodeFilter[] nodeFilterA = decodeNodeFilterA(aPathType);
			final Collection<Node> targetNodesA = standardizedDestNodes(aDestMapTags, aNodeGraph); 
            final Collection<LocationNode> startNodesA = standardizedStartLocationNodes(aStartMapTags, aNodeGraph);
            
            if (CollectionUtils.isNullOrEmpty(targetNodesA)) {
                LOG.error("ERROR: Unable to do path lookup - unable to resolve dest locations");
                output = null;
            } else if (CollectionUtils.isNullOrEmpty(startNodesA)) {
                LOG.error("ERROR: Unable to do path lookup - unable to resolve start locations");
                output = null;
            } else {
                SortedSet<Path> paths = aPathFinder.findPathsWithFilterFallback(startNodesA, targetNodesA, nodeFilterA, aCostAdjust);
                if (paths.isEmpty()) {
                    output = null;
                } else {
                    output = paths;
                }
            }
        }
        
        return (SortedSet<Path>) output;
    }
    
    /**
     * Runs one multi-start search per map entry and maps each entry's best path to the entry's
     * key, so iterating the result visits keys in the ascending order of Path.COMP_ASC. Entries
     * whose tags are empty, resolve to nothing or have no route are left out, and null is returned
     * if none remain.
     */
    public static <T> SortedMap<Path, T> findShortestPathsBetweenSetsOfLocations(final Collection<String> aStartMapTags, final String aPathType, final Map<T, ? extends Collection<String>> aDestMapTagsFromKeys, 
            final NodeGraph aNodeGraph, final PathFinder aPathFinder, final IAdjustNodeCosts aCostAdjust) {
        
        SortedMap<Path, T> output;
        if (!Objects.allNonNull(aNodeGraph, aPathFinder)) {
            LOG.error("ERROR: Unable to do path lookup - null nodegraph or pathfinder");
            output = null;
        } else if(CollectionUtils.isNullOrEmpty(aStartMapTags) || MapUtils.isNullOrEmpty(aDestMapTagsFromKeys)) {
            LOG.error("ERROR: Unable to do path lookup - missing start or dest locations");
            output = null;
        } else {
			final INodeFilter[] nodeFilterA = decodeNodeFilterA(aPathType);
			// Start tags are resolved once and reused for every entry below.
			final Collection<LocationNode> startNodesA = standardizedStartLocationNodes(aStartMapTags, aNodeGraph);
            
            if (CollectionUtils.isNullOrEmpty(startNodesA)) {
                LOG.error("ERROR: Unable to do path lookup - unable to resolve start locations");
                output = null;
            } else {
                // Because the map is keyed by path, two entries whose best paths compare equal
                // under COMP_ASC share one key, and the later entry's value replaces the earlier.
                output = new TreeMap<Path, T>(Path.COMP_ASC);
                for(final Map.Entry<T, ? extends Collection<String>> currEntry : aDestMapTagsFromKeys.entrySet()) {
                    final Collection<String> currDestMapTags = currEntry.getValue();
                    if (CollectionUtils.isNullOrEmpty(currDestMapTags)) {
                        continue;
                    }
                    final Collection<Node> targetNodesA = standardizedDestNodes(currDestMapTags, aNodeGraph);
                    
                    if (!CollectionUtils.isNullOrEmpty(targetNodesA)) {
                        SortedSet<Path> paths = aPathFinder.findPathsWithFilterFallback(startNodesA, targetNodesA, nodeFilterA, aCostAdjust);
                        if (!paths.isEmpty()) {
                            output.put(paths.first(), currEntry.getKey());
                        }
                    }
                }
                if (output.isEmpty()) {
                    output = null;
                }
            }
        }
        return output;
    }

    /**
     * Ranks map keys by their shortest distance from any start. It uses one distance table per
     * start node instead of a path search per entry. Returns null on bad input or when no entry is
     * reachable.
     */
    public static <T> SortedMap<NodeAndNodeDistance, T> orderByDistances(final Collection<String> aStartMapTags, final String aPathType, final Map<T, ? extends Collection<String>> aDestMapTagsFromKeys, 
            final NodeGraph aNodeGraph, final PathFinder aPathFinder, final IAdjustNodeCosts aCostAdjust) {
        
        SortedMap<NodeAndNodeDistance, T> output;
        if (!Objects.allNonNull(aNodeGraph, aPathFinder)) {
            LOG.error("ERROR: Unable to do distance lookup - null nodegraph or pathfinder");
            output = null;
        } else if(CollectionUtils.isNullOrEmpty(aStartMapTags) || MapUtils.isNullOrEmpty(aDestMapTagsFromKeys)) {
            LOG.error("ERROR: Unable to do distance lookup - missing start or dest locations");
            output = null;
        } else {
			final INodeFilter[] nodeFilterA = decodeNodeFilterA(aPathType);
			final Collection<LocationNode> startNodesA = standardizedStartLocationNodes(aStartMapTags, aNodeGraph);
            
            if (CollectionUtils.isNullOrEmpty(startNodesA)) {
                LOG.error("ERROR: Unable to do distance lookup - unable to resolve start locations");
                output = null;
            } else {
                // Start locations are turned into path nodes because distance tables are computed
                // from path nodes.
                final Collection<PathNode> startPathNodesA = aPathFinder.locsToPathsIntoLocs(startNodesA);
                final Map<PathNode, NodeDistances> distances = new HashMap<PathNode, NodeDistances>();
                // Each table is computed once here and then consulted for every destination set
                // below.
                for(final PathNode forStart : startPathNodesA) {
                    final NodeDistances distsFromStart = aPathFinder.calculateDistancesWithFilterFallback(forStart, nodeFilterA, aCostAdjust);
                    distances.put(forStart, distsFromStart);
                }
                
                output = new TreeMap<NodeAndNodeDistance, T>(NodeAndNodeDistance.COMP_ASC);
                for(final Map.Entry<T, ? extends Collection<String>> currEntry : aDestMapTagsFromKeys.entrySet()) {
                    final Collection<String> currDestMapTags = currEntry.getValue();
                    if (CollectionUtils.isNullOrEmpty(currDestMapTags)) {
                        continue;
                    }
                    final Collection<Node> targetNodesA = standardizedDestNodes(currDestMapTags, aNodeGraph);
                    
                    if (!CollectionUtils.isNullOrEmpty(targetNodesA)) {
                        // Holds the best target distance for each start, so first() is the minimum
                        // over all starts. Starts with no result are skipped by addNonNull.
                        final SortedSet<NodeAndNodeDistance> shortestDist = new TreeSet<NodeAndNodeDistance>(NodeAndNodeDistance.COMP_ASC);
                        for(final PathNode forStart : startPathNodesA) {
                            final NodeDistances currDists = distances.get(forStart);
                            final NodeAndNodeDistance shortestFromStart = currDists.getShortestNodeAndDistanceTo(targetNodesA);
                            CollectionUtils.addNonNull(shortestDist, shortestFromStart);
                        }
                        if (!shortestDist.isEmpty()) {
                            // As with paths, entries whose distances compare equal under COMP_ASC
                            // collapse onto one key, and the later entry wins.
                            output.put(shortestDist.first(), currEntry.getKey());
                        }
                    }
                }
                if (output.isEmpty()) {
                    output = null;
                }
            }
        }
        return output;
    }

	/**
	 * The accessible type matches case-insensitively, so "A" also selects the lift route. Null or
	 * any other value yields the default route.
	 */
	private static INodeFilter[] decodeNodeFilterA(final String aPathType) {
		INodeFilter[] nodeFilterA = RouteFilters.DEFAULT_ROUTE;
		if (PathUtil.PATHTYPE_ACCESSIBLE.equalsIgnoreCase(aPathType)) {
		    LOG.debug("Using accessible route");
		    nodeFilterA = RouteFilters.LIFT_ROUTE;
		}
		return nodeFilterA;
	}

    /**
     * Tries the ID as a path node ID first and falls back to the location rules, so a path node
     * match is returned as itself rather than wrapped.
     */
    @VisibleForTesting
    static Node standardizedStartNode(final String aStartNodeID, final NodeGraph aNodeGraph) {
        
        // is it a path node?
        Node start = aNodeGraph.getPathNodeByID(aStartNodeID);
        
        if (start == null) {
            // no, so is it a location node?
            start = standardizedStartLocationNode(aStartNodeID, aNodeGraph);
        }
        
        return start;
    }
    
    /**
     * Blank IDs and IDs that resolve to nothing are dropped, so the result may be smaller than the
     * input or empty. The input collection itself must not be null.
     */
    @VisibleForTesting
    static Collection<LocationNode> standardizedStartLocationNodes(final Collection<String> aStartNodeIDs, final NodeGraph aNodeGraph) {
        final Collection<LocationNode> out = new ArrayList<LocationNode>(aStartNodeIDs.size());
        for(final String nextNodeID : aStartNodeIDs) {
            if (StringUtil.isNullOrBlank(nextNodeID)) {
                continue;
            }
            CollectionUtils.addNonNull(out, standardizedStartLocationNode(nextNodeID, aNodeGraph));
        }
        return out;
    }

    /**
     * Trims the input, then tries in order: "level.tag" as a level map tag plus a node map tag;
     * "level-tag" the same way; the text as a node map tag on each level in level order; a
     * location node ID; a path node ID.
     */
    private static LocationNode standardizedStartLocationNode(final String rawStartNodeID, final NodeGraph aNodeGraph) {
        final String startNodeID = rawStartNodeID.trim();

        LocationNode start;
        
        // map tag?
        int splitIdx = startNodeID.indexOf('.');
        // A dot at index 0 does not count, so ".x" goes to the other forms. With a dot the lookup
        // result is final, even when null, and no other form is tried.
        if (splitIdx > 0) {
            final String lvlMapTag = startNodeID.substring(0, splitIdx);
            final String mapTag = startNodeID.substring(splitIdx+1);
            start = aNodeGraph.getAllNodesCollection().getNodeByLocation(lvlMapTag, mapTag);
        } else {
            // level-map?
            int splitIdx2 = startNodeID.indexOf('-');
            // Unlike the dot form, a failed dash lookup falls through, so text such as "12-3" can
            // still match as a map tag or node ID.
            if(splitIdx2 > 0) {
                final String lvlMapTag = startNodeID.substring(0, splitIdx2);
                final String mapTag = startNodeID.substring(splitIdx2+1);
                start = aNodeGraph.getAllNodesCollection().getNodeByLocation(lvlMapTag, mapTag);
                if (start != null) {
                    return start;
                }
            }
            // could be supplied id or mapTag
            Node tempStart = null;
            // The first level that holds a node with this map tag wins.
            for(final NodeLevel forLvl : aNodeGraph.getNodeLevels().getLevelsA()) {
                final Nodes nodesForLvl = aNodeGraph.getNodesCollection(forLvl);
                if (nodesForLvl != null) {
                    tempStart = nodesForLvl.getNodeByLocation(forLvl.getMapTag(), startNodeID);
                    if (tempStart != null) {
                        start = (LocationNode) tempStart;
                        return start;
                    }
                }
            }
            
            // if still null, find by id
            tempStart = aNodeGraph.getLocationNodeByID(startNodeID);
            if (tempStart != null) {
                start = (LocationNode) tempStart;
                return start;
            }
            
            // a path node id gets wrapped in a location node at the same place
            final PathNode pathNode = aNodeGraph.getPathNodeByID(startNodeID);
            if (pathNode != null) {
                // The new node carries the path node's level and node number and uses the supplied
                // text as its ID, so callers that accept only locations can still start from a
                // path node.
                final LocationNode fake = new LocationNode(pathNode.getLevel(), pathNode.getNodeNumber(), startNodeID, aNodeGraph);
                start = fake;
                return start;
            }
            start = null;
        }
        
        return start;
    }

    /**
     * Resolves one destination tag. A single match comes back as an immutable one-element list,
     * several per-level matches as a new list, and no match as null.
     */
    @VisibleForTesting
    static Collection<Node> standardizedDestNode(final String aStartNodeID, final NodeGraph aNodeGraph) {
        return addStandardizedDestNode(aStartNodeID, null, true, aNodeGraph);
    }

    /**
     * Accumulates the matches for all tags into one list, created on the first match, and returns
     * null when no tag matches. Each tag must be non-null.
     */
    @VisibleForTesting
    static Collection<Node> standardizedDestNodes(Collection<String> aStartNodeID, final NodeGraph aNodeGraph) {
        Collection<Node> out = null;
        for(final String s : aStartNodeID) {
            out = addStandardizedDestNode(s, out, false, aNodeGraph);
        }
        return out;
    }
    
    /**
     * "level.tag" gives one node by level and map tag. "X-Y" does the same when X starts with a
     * non-digit; with a leading digit, as in "12-3", the text is tried as a location ID and then
     * as a path node ID. Without a single match, the whole text is looked up as a map tag on every
     * level, so one tag can add several nodes. Null is returned when nothing matched and out was
     * null or empty.
     */
    static Collection<Node> addStandardizedDestNode(final String aStartNodeID, final Collection<Node> out, final boolean createSingleton, final NodeGraph aNodeGraph) {
        
        Node singleResult = null;
        // map tag?
        int splitIdx = aStartNodeID.indexOf('.');
        if (splitIdx > 0) {
            final String lvlMapTag = aStartNodeID.substring(0, splitIdx);
            final String mapTag = aStartNodeID.substring(splitIdx+1);
            singleResult = aNodeGraph.getAllNodesCollection().getNodeByLocation(lvlMapTag, mapTag);
        } else {
            // level-map?
            int splitIdxDash = aStartNodeID.indexOf('-');
            if(splitIdxDash > 0) {
                final String maybeLvlMapTag = aStartNodeID.substring(0, splitIdxDash);
                // The substring is non-empty here because the dash index is above zero.
                if (!Character.isDigit(maybeLvlMapTag.charAt(0))) {
                    final String mapTag = aStartNodeID.substring(splitIdxDash+1);
                    singleResult = aNodeGraph.getAllNodesCollection().getNodeByLocation(maybeLvlMapTag, mapTag);
                } else {
                    // they start with a digit, so they could be ids
                    // find by id
                    singleResult = aNodeGraph.getLocationNodeByID(aStartNodeID);
                    if (singleResult == null) {
                        singleResult = aNodeGraph.getPathNodeByID(aStartNodeID);
                    }
                }
            }
        }
        
        Collection<Node> allMatches;
        if(singleResult != null) {
            allMatches = addToOrMakeNewList(out, singleResult, createSingleton);
        } else {
            // no single match, so collect the map tag matches of every level
            allMatches = createIfNull(out);
            
            for(final NodeLevel forLvl : aNodeGraph.getNodeLevels().getLevelsA()) {
                final Nodes nodesForLvl = aNodeGraph.getNodesCollection(forLvl);
                if (nodesForLvl != null) {
                    final LocationNode curr = nodesForLvl.getNodeByLocation(forLvl.getMapTag(), aStartNodeID);
                    CollectionUtils.addNonNull(allMatches, curr);
                }
            }
            if (allMatches.isEmpty()) {
                allMatches = null;
            }
        }
        return allMatches;
    }

    /**
     * When in is null and createSingleton is set, the result is an immutable singleton, so it must
     * not be passed back in as in. Otherwise toAdd is appended to in, or to a new ArrayList when
     * in is null.
     */
    @VisibleForTesting
    static <T> Collection<T> addToOrMakeNewList(final Collection<T> in, final T toAdd, final boolean createSingleton) {
        Collection<T> out = in;
        if(out == null) {
            if(createSingleton) {
                out = Collections.singletonList(toAdd);
                return out;
            }
            out = new ArrayList<T>();
        }
        out.add(toAdd);
        return out;
    }

    @VisibleForTesting
    static <T> Collection<T> createIfNull(final Collection<T> collection) {
        if (collection == null) {
            return new ArrayList<T>();
        }
        return collection;
    }

    /**
     * Joins the path's node IDs with commas and wraps each in the quote mark; a null or blank
     * quote mark means no wrapping. For IDs a and b with quote ' the result is 'a','b'. Returns
     * null for a null path and an empty string for a path with no nodes.
     */
    public static String pathNodeArrayToIDString(final Path aPath, final String aQuoteMark) {
        if (aPath != null) {
            List<Node> pathA = aPath.getPathA();
            String quoteMark = StringUtil.isNullOrBlank(aQuoteMark) ? "" : aQuoteMark;
            
            // The capacity is only an initial estimate of about five characters per ID; the
            // builder grows as needed.
            final StringBuilder pathIDString = new StringBuilder((pathA.size()*5)+50);
            int idx = 0;
            for(final Node pathNode : pathA) {
                if(idx > 0) {
                    pathIDString.append(",");
                }
                pathIDString.append(quoteMark).append(pathNode.getID()).append(quoteMark);
                idx++;
            }
            
            return pathIDString.toString();
        }
        return null;
    }
    
    /**
     * Delegates with the path's node list, so path must not be null.
     */
    public static boolean isPathWithinMapArea(final Path path, final Point areaCentre, final double areaWidth, final double areaHeight, final double edgeGap) {
        return isPathWithInMapArea(path.getPathA(), areaCentre, areaWidth, areaHeight, edgeGap);
    }
    
    /**
     * Treats the area as a circle whose radius is half the width and requires every path node to
     * lie strictly within radius minus the edge gap. Nodes that are not PathNodes are ignored, and
     * an empty collection passes.
     */
    public static boolean isPathWithInMapArea(final Collection<? extends Node> pathNodesA, final Point areaCenter, final double areaWidth, final double areaHeight, final double edgeGap) {
        final double radius = areaWidth/2d;
        // Clamping the gap to the radius keeps the limit at zero or above. For width 100 and gap
        // 10, radius 50 gives a limit of 40, so a node 39.9 away passes and one 40 away fails. A
        // gap of 60 is clamped to 50, leaving a limit of 0, which needs a distance below zero.
        final double correctedEdgeGap = Math.min(edgeGap,radius);
        for(final Node pathNode : pathNodesA) {
            if(!(pathNode instanceof PathNode)) {
                continue;
            }
            final PathNode currPNode = (PathNode) pathNode;
            if(!isPointWithinMapRadius(currPNode.getMapPosition(), areaCenter, radius, correctedEdgeGap)) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean isPointWithinMapRadius(final Point toCheck, final Point areaCenter, final double radius, final double edgeGap) {
        return TrigUtil.distance(toCheck, areaCenter) < (radius-edgeGap);
    }

    /**
     * Returns the node chain from start to end inclusive, found by the neighbour walk. It is a
     * one-element array when start and end are the same object, and null when either is null or no
     * chain is found.
     */
    public static PathNode[] findPointsBetweenNodes(final PathNode start, final PathNode end) {
        final PathNode[] nodes;
        
        if(start == null || end == null) {
            nodes = NO_DATA;
        } else if(start == end) {
            nodes = new PathNode[] {end};
        } else {
        
            final Point endPT = end.getMapPosition();
            final double dist = TrigUtil.distance(endPT, start.getMapPosition());
            
            // Shared by the whole walk so each node is entered at most once, which also prevents
            // cycles.
            Set<PathNode> touched = new HashSet<>();
            
            nodes = inclusiveFindPointsBetweenNodesInA(start, end, endPT, dist, touched, 0);
        }
        
        return nodes;
    }

    /**
     * Depth-first walk that only steps to a neighbour no farther, in map distance, from the end
     * than the current node; endFromDistance is the current node's distance. On reaching end it
     * allocates depth+1 slots. Each returning level writes its own node at index depth, so the
     * array fills from end back to start. Returns null when every neighbour is skipped, farther
     * away or a dead end.
     */
    static PathNode[] inclusiveFindPointsBetweenNodesInA(final PathNode from, final PathNode end, final Point endPos, final double endFromDistance, final Set<PathNode> touchedHT, final int depth) {
        PathNode[] out2A;
        if(from == end) {
            // terminal condition, build an array
            final PathNode[] outA = new PathNode[depth+1];
            outA[depth] = end;
            out2A = outA;
        } else {
            // Marking before exploring stops the walk from re-entering this node. Marks are never
            // removed, so a node explored in a failed branch is not tried again from another
            // branch.
            touchedHT.add(from);
            
            final SortedSet<Node> nbrs = from.getNeighbours();
            final int szNbrs = nbrs.size();
            final int lastIdx = szNbrs - 1;
            final List<Node> nbrsA = CollectionUtils.asList(nbrs);
            for(int i=0;i<szNbrs;i++) {
                final Node n = nbrsA.get(i);
                // Touched nodes and non-PathNodes are skipped, which also makes the cast below
                // valid.
                if(shouldSkip(touchedHT, n)) {
                    continue;
                }
                
                final PathNode pn = (PathNode) n;
                final Point pnPos = pn.getMapPosition();
                final double nDist = TrigUtil.distance(endPos, pnPos);
                // Using <= lets the walk cross neighbours that keep the same distance to the end,
                // not only ones that come closer.
                if(nDist <= endFromDistance) {
                    out2A = inclusiveFindPointsBetweenNodesInA(pn, end, endPos, nDist, touchedHT, depth+1);
                    if(out2A != null) {
                        out2A[depth] = from;
                        
                        // Only the top-level call looks for an alternative, and only when
                        // neighbours remain after the successful one; deeper levels return their
                        // first success.
                        if(lastIdx != i && depth <= 0) { // only first depth
                            // does traversing the other neighs produce a faster route?
                            
                            // follow the remaining neighbours until one of them also reaches the end
                            for(int j=i+1;j<szNbrs;j++) {
					            final Node n2 = nbrsA.get(j);
            				    if(shouldSkip(touchedHT, n2)) {
            				        continue;
            				    }
            				    
            				    final PathNode pn2 = (PathNode) n2;
            				    final Point pnPos2 = pn2.getMapPosition();
            				    final double nDist2 = TrigUtil.distance(endPos, pnPos2);
            				    // Alternatives obey the same distance rule and share the touched
            				    // set, so they cannot reuse nodes of the first chain.
            				    if(nDist2 <= endFromDistance) {
					                final PathNode[] out2AAlt = inclusiveFindPointsBetweenNodesInA(pn2, end, endPos, nDist2, touchedHT, depth+1);
					                if(out2AAlt != null) {
					                    out2AAlt[depth] = from;
					                    
					                    // is the alternative shorter?
					                    final double firstStepDist = addUpStepDistances(out2A);
					                    final double altStepDist = addUpStepDistances(out2AAlt);
					                    
					                    // Only the first alternative that reaches the end is
					                    // compared, and the method returns right after. If the
					                    // first chain's steps total 7 and the alternative's total
					                    // 5, the alternative is kept; on a tie the first chain
					                    // stays.
					                    if(firstStepDist > altStepDist) {
					                        //use this one, it's faster
					                        out2A = out2AAlt;
					                    }
					                    // bail, the result is already determined
					                    return out2A;
					                }
            				    }
                            }
                        }
                        return out2A;
                    }
                }
            }
            // No neighbour led to the end, so this branch reports null to its caller, which then
            // tries its next neighbour.
            out2A = NO_DATA;
        }
        return out2A;
    }
    
    @VisibleForTesting
    static boolean shouldSkip(final Set<PathNode> touchedHT, final Node n) {
        return touchedHT.contains(n) || !(n instanceof PathNode);
    }
    
    /**
     * Sums the distances between the map positions of consecutive nodes; null, empty or one-node
     * arrays give 0. For steps of 5 and 6 the result is 11.
     */
    public static double addUpStepDistances(final PathNode[] pathA) {
        double sum = 0d;
        if(!ArrayUtils.isNullOrEmpty(pathA) && pathA.length >= 2) {
            // add up the distances between nodes.
            Point lastNodeMapPosition = null;
            for(final PathNode pn: pathA) {
                final Point currNodeMapPosition = pn.getMapPosition();
                if(lastNodeMapPosition != null) {
                    sum += Math.abs(TrigUtil.distance(lastNodeMapPosition, currNodeMapPosition));
                }
                lastNodeMapPosition = currNodeMapPosition;
            }
        }
        return sum;
    }

    /**
     * Package-private so tests can create an instance; every member is static.
     */
    @VisibleForTesting
    PathUtil() {
    }

}
