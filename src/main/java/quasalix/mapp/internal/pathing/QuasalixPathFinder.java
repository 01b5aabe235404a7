/*
 * Answers route and nearest-node queries against one NodeGraph. It uses a PathFinder and an
 * optional cost adjuster, both built over that graph in the constructor and shared by every
 * search. Route methods first reject null locations, turn ILocation values into names or IDs
 * through MapUtils, map the path type to the one-letter string PathUtil expects, and wrap the
 * resulting Path with QuasalixPath.createFromNodePath. Lookup methods read the graph directly and
 * return QuasalixPathNode values, either grouped by level map tag or as the nearest path node on a
 * level. A PathToLocNodeMatcher can swap that nearest node for a neighbouring location node.
 */
package quasalix.mapp.internal.pathing;

import quasalix.common.util.Objects;
import quasalix.mapp.api.IQuasalixMapAPI;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.ifaces.ILookupGroup;
import quasalix.mapp.internal.impl.MapUtils;
import quasalix.wf.node.graph.LocationNode;
import quasalix.wf.node.graph.Node;
import quasalix.wf.node.graph.NodeGraph;
import quasalix.wf.node.graph.NodeLevel;
import quasalix.wf.node.graph.PathNode;
import quasalix.wf.node.graph.Point;
import quasalix.wf.node.path.IAdjustNodeCosts;
import quasalix.wf.node.path.NodeAndNodeDistance;
import quasalix.wf.node.path.Path;
import quasalix.wf.node.path.PathFinder;
import quasalix.wf.node.path.PathUtil;

import checkers.nullness.quals.AssertNonNullIfNonNull;
import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.NonNull;
import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Runs route searches over one NodeGraph and converts the results into QuasalixPath and QuasalixPathNode
 * values.
 */
public final class QuasalixPathFinder {

    /**
     * Decides whether a location node next to the nearest path node should be returned in its
     * place; it receives that path node, the candidate and the query coordinates.
     */
    public interface PathToLocNodeMatcher {
        boolean matches(PathNode source, LocationNode toCheck, QuasalixPoint coords);
    }

    /**
     * Default matcher that rejects every candidate, so a closest-node search with no matcher
     * returns the path node itself.
     */
    private static final PathToLocNodeMatcher NO_MATCH_LOC = new PathToLocNodeMatcher() {
        @Override
        public boolean matches(PathNode source, LocationNode toCheck, QuasalixPoint coords) {
            return false;
        }
    };

    private final NodeGraph    mNodeGraph;
    private final PathFinder   mPathFinder;
    /**
     * Null when createFromGroup yields nothing; it is passed unchanged to every PathUtil search.
     */
    private final @Nullable IAdjustNodeCosts mCostsAdjust;

    public QuasalixPathFinder(ILookupGroup findGroups, NodeGraph aNodeGraph)
    {
        mNodeGraph   = aNodeGraph;
        mPathFinder  = new PathFinder(mNodeGraph);
        mCostsAdjust = FromDataCostsAdjuster.createFromGroup(findGroups, mNodeGraph);
    }

    @AssertNonNullIfTrue({ "#0" })
    private static boolean validateLocation(@Nullable ILocation aLocation)
    {
        return (aLocation != null);
    }

    @AssertNonNullIfTrue({ "#0", "#1" })
    private static boolean validateStartAndDestLocs(@Nullable ILocation aStartLoc, @Nullable ILocation aDestLoc)
    {
        return (validateLocation(aStartLoc) && validateLocation(aDestLoc));
    }

    /**
     * A null set is invalid, an empty set is valid, and a single null element makes the whole set
     * invalid.
     */
    @AssertNonNullIfTrue({ "#0" })
    private static boolean validateLocationSet(@Nullable Set<ILocation> aLocations)
    {
        if (aLocations != null) {
            for (ILocation loc : aLocations) {
                if (! validateLocation(loc)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @AssertNonNullIfNonNull({"#0", "#1"})
    public @Nullable QuasalixPath findPathWithStartNodeID(@Nullable ILocation aStartNode, @Nullable ILocation aDestNode)
    {
        // The three-argument overload repeats this validation; here it only decides whether to
        // return null early.
        return (validateStartAndDestLocs(aStartNode, aDestNode) ? findPathWithStartNodeID(aStartNode, aDestNode, IQuasalixMapAPI.PathType.PATHTYPE_DEFAULT)
                                                                : null);
    }

    @AssertNonNullIfNonNull({"#0", "#1"})
    public @Nullable QuasalixPath findPathWithStartNodeID(@Nullable ILocation aStartNode, @Nullable ILocation aDestNode, @Nullable IQuasalixMapAPI.PathType aPathType)
    {
        QuasalixPath path = null;

        if (validateStartAndDestLocs(aStartNode, aDestNode)) {
            // Both ends are identified by MapUtils.getObjectName, and a null path type falls back
            // to the "d" string.
            Path nodePath = PathUtil.findPathFromIDs(MapUtils.getObjectName(aStartNode), MapUtils.getObjectName(aDestNode),
                                                     pathTypeToPathUtilString(aPathType), mNodeGraph, mPathFinder, mCostsAdjust);
            path          = QuasalixPath.createFromNodePath(nodePath);
        }

        return path;
    }

    @AssertNonNullIfNonNull({"#0", "#1"})
    public @Nullable QuasalixPath findShortestPathWithStartNodeID(@Nullable ILocation aStartNode, @Nullable Set<ILocation> aDestLocationNodes, @Nullable IQuasalixMapAPI.PathType aPathType)
    {
        if (validateLocation(aStartNode) &&
            validateLocationSet(aDestLocationNodes))
        {
            // The single start name is wrapped in a one-element collection to fit the collection
            // parameter of PathUtil; destinations are passed as their ID text from
            // MapUtils.getAllObjectIDAsTxt.
            Collection<String> startMapTags = Collections.singletonList(MapUtils.getObjectName(aStartNode));
            Path               nodePath     = PathUtil.findShortestPathBetweenLocations(startMapTags, pathTypeToPathUtilString(aPathType),
                                                                                        MapUtils.getAllObjectIDAsTxt(aDestLocationNodes),
                                                                                        mNodeGraph, mPathFinder, mCostsAdjust);
            QuasalixPath          path         = QuasalixPath.createFromNodePath(nodePath);

            return path;
        }

        return null;
    }

    @AssertNonNullIfNonNull({"#0", "#1"})
    public @Nullable String findLvlDotMapTagOfClosestFrom(@Nullable Set<ILocation> aDestLocationNodes, @Nullable ILocation aNode, @Nullable IQuasalixMapAPI.PathType aPathType)
    {
        if (validateLocation(aNode) && validateLocationSet(aDestLocationNodes)) {
            QuasalixPath path = findShortestPathWithStartNodeID(aNode, aDestLocationNodes, aPathType);

            if (QuasalixPath.validatePathAndPathA(path)) {
                List<QuasalixPathNode> pathNodeA = path.getPathA();
                // An empty node list yields null; QuasalixPath produces one when the route has no
                // target distance or no levelled nodes of the two accepted classes.
                if (pathNodeA.size() > 0) {
                    QuasalixPathNode lastNode   = pathNodeA.get(pathNodeA.size() - 1);
                    // The last node is resolved again through the graph because QuasalixPathNode does
                    // not carry the level-dot-map-tag.
                    LocationNode  locNode    = mNodeGraph.getLocationNodeByID(lastNode.getID());

                    // Null is returned when the graph lookup finds no location node for that ID.
                    if (locNode != null) {
                        return locNode.getLevelDotMapTag();
                    }
                }
            }
        }

        return null;
    }

    @NonNull
    public Map<String, Double> findShortestPathsBetweenSetsOfLocationsWithStartNodeID(ILocation aStartNode,
                                                                                      Map<String, Set<String>> aDestLocationNodeIDsForKeys,
                                                                                      IQuasalixMapAPI.PathType aPathType)
    {
        if (! validateLocation(aStartNode)) {
            return Collections.emptyMap();
        }

        // Unlike the other route methods, this one identifies the start by MapUtils.getMapTag
        // rather than getObjectName.
        Collection<String>                      startMapTags = Collections.singletonList(MapUtils.getMapTag(aStartNode));
        SortedMap<NodeAndNodeDistance, String>  result       = PathUtil.orderByDistances(startMapTags, pathTypeToPathUtilString(aPathType),
                                                                                        aDestLocationNodeIDsForKeys, mNodeGraph, mPathFinder, mCostsAdjust);

        if (result != null) {
            // Copying into a LinkedHashMap keeps the iteration order of the sorted map. If two
            // entries carry the same location ID, the later entry overwrites the pixel value but
            // the key keeps its first position: entries (10 px, "x") then (20 px, "x") leave x
            // mapped to 20.0 in the first slot.
            Map<String,Double>                              map   = new LinkedHashMap<String,Double>(result.size());
            Iterator<Map.Entry<NodeAndNodeDistance,String>> iter  = result.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<NodeAndNodeDistance,String> entry    = iter.next();
                NodeAndNodeDistance                   nodeDist = entry.getKey();
                String                                locID    = entry.getValue();

                // Skips entries with a null location ID, a null key or a null distance, and keeps
                // only the pixel part of each distance.
                if (Objects.allNonNull(locID, nodeDist, nodeDist.dist)) {
                    map.put(locID, nodeDist.dist.getPixels());
                }
            }

            return map;
        }

        return Collections.emptyMap();
    }

    /**
     * Groups the given path node IDs by the map tag of their level. It skips IDs not found in the
     * graph, nodes without a level and nodes whose class is not exactly PathNode; a null set gives
     * an empty map. For example, p1 and p2 on level tag L1 and p3 on L2 give {L1: [p1, p2], L2:
     * [p3]}, with list order following the set's iteration order.
     */
    public Map<String,List<QuasalixPathNode>> constructPathNodeByLevelCacheUsing(Set<String> aPathNodeIDs)
    {
        Map<String,List<QuasalixPathNode>> pathNodesByLevelMT = new HashMap<String,List<QuasalixPathNode>>();

        if (aPathNodeIDs != null) {
            for (String pNodeID : aPathNodeIDs) {
                Node node = mNodeGraph.getAllNodesCollection().getNodeByID(pNodeID);
                if (node != null && node.getLevel() != null && node.getClass() == PathNode.class) {
                    PathNode               pNode   = (PathNode)node;
                    String                 levelMT = pNode.getLevel().getMapTag();

                    if (pathNodesByLevelMT.get(levelMT) == null) {
                        pathNodesByLevelMT.put(levelMT, new ArrayList<QuasalixPathNode>());
                    }

                    List<QuasalixPathNode> nodesForLevel = pathNodesByLevelMT.get(levelMT);
                    nodesForLevel.add(QuasalixPathNode.initFromWfPathNode(pNode));
                }
            }

            return pathNodesByLevelMT;
        }

        return pathNodesByLevelMT;
    }

    private static String pathTypeToPathUtilString(@Nullable IQuasalixMapAPI.PathType aPathType)
    {
        // Only PATHTYPE_ACCESSIBLE maps to "a"; every other value, including null, maps to "d".
        return (IQuasalixMapAPI.PathType.PATHTYPE_ACCESSIBLE.equals(aPathType) ? "a" : "d");
    }

    public QuasalixPathNode getPathNodeByID(String pathNodeID)
    {
        if ((mNodeGraph != null) && mNodeGraph.getAllNodesCollection() != null) {
            Node rawNode = mNodeGraph.getAllNodesCollection().getNodeByID(pathNodeID);
            // This instanceof check accepts PathNode subclasses, unlike the exact class checks in
            // constructPathNodeByLevelCacheUsing and QuasalixPath. An ID that is missing or names
            // another node kind gives null.
            if ((rawNode instanceof PathNode))
                return QuasalixPathNode.initFromWfPathNode((PathNode)rawNode);
        }
        return null;
    }

    public QuasalixPathNode findClosestPathNodeTo(QuasalixPoint coord, String lvlMapTag, double withinRadius) {
        // With no matcher, the reject-all default applies, so the result is always the nearest
        // path node or null.
        return findClosestLocationOrPathNodeTo(coord, lvlMapTag, withinRadius, null);
    }

    public QuasalixPathNode findClosestLocationOrPathNodeTo(QuasalixPoint coord, String lvlMapTag, double withinRadius, @Nullable PathToLocNodeMatcher toMatch) {
        PathNode closest = findClosestPathNodeToCoord(coord, lvlMapTag, withinRadius);
        if (closest != null ){
            PathToLocNodeMatcher toMatch1   = Objects.firstNonNull(toMatch, NO_MATCH_LOC);
            Set<Node>            neighbours = closest.getNeighbours();

            // The first accepted location neighbour wins, so with several matches the iteration
            // order of the neighbour set decides. A location result carries no coordinates and no
            // type.
            for(Node toCheck: neighbours){
                if (toCheck instanceof LocationNode) {
                    LocationNode locToCheck = (LocationNode) toCheck;
                    if (toMatch1.matches(closest, locToCheck, coord)) {
                        return QuasalixPathNode.initFromWfLocationNode(locToCheck);
                    }
                }
            }

            return QuasalixPathNode.initFromWfPathNode(closest);
        }

        return null;
    }

    private PathNode findClosestPathNodeToCoord(QuasalixPoint coord, String lvlMapTag, double withinRadius) {
        // A radius of zero is accepted. A negative radius, null coordinates, a null tag or a tag
        // with no matching level all give null.
        if (Objects.allNonNull(coord, lvlMapTag) && withinRadius >= 0) {
            NodeLevel nodeLevel = mNodeGraph.getNodeLevels().getNodeLevelForMapTag(lvlMapTag);
            if (nodeLevel != null) {
                PathNode nearestPathNodeByLevelAndCoord = mNodeGraph.getNearestPathNodeByLevelAndCoord(nodeLevel, new Point(coord.getX(), coord.getY()), withinRadius);
                if (nearestPathNodeByLevelAndCoord != null) {
                    return nearestPathNodeByLevelAndCoord;
                }
            }
        }

        return null;
    }

}
