/*
 * Answers path questions on top of the data queries it inherits: distances in meters, walking
 * times in minutes, whether a path exists, which destination location is closest, and destinations
 * ordered by distance. Each IDestinationLocation variant turns its arguments into pathing
 * locations with MapUtils.locationForPathing and hands them to the matching final ILocation
 * variant. That variant queries the QuasalixPathFinder built in the constructor. Which locations
 * count as pathable is decided by PathDisplayUtils together with the group lookup that the path
 * finder also holds. Missing ends or paths are reported by value: -1 for distance and time, null
 * for the closest location, false for path existence, and an empty list for ordering.
 */
package quasalix.mapp.api;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.collections.FilterUtils;
import quasalix.common.util.Function;
import quasalix.common.util.Objects;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.ifaces.ILookupGroup;
import quasalix.mapp.internal.ifaces.IMapDataSource;
import quasalix.mapp.internal.impl.MapUtils;
import quasalix.mapp.internal.impl.ObjectWithID;
import quasalix.mapp.internal.pathing.QuasalixPath;
import quasalix.mapp.internal.pathing.QuasalixPathFinder;
import quasalix.mapp.internal.pathing.PathDisplayUtils;
import quasalix.wf.node.graph.NodeGraph;

import checkers.nullness.quals.AssertNonNullIfNonNull;
import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuasalixMapAPI extends QuasalixDataAPI implements IQuasalixMapAPI
{
  /**
   * Name of the group whose destinations get accessible paths recommended. recommendedPathType
   * looks the group up again on each call.
   */
  private static final String ACC_ROUTE = "_IntRouteUsingAccessiblePath";

  /**
   * Turns a destination location into the location used for pathing.
   * findClosestDestLocationToLocation applies it through transformIntoDropNulls, so a null result
   * drops that entry. The field is not final and can be reassigned.
   */
  @VisibleForTesting
  static Function<IDestinationLocation, ILocation> FN_DL_TO_LOC =
      new Function<IDestinationLocation, ILocation>()
        {
          @Override
          public ILocation transform(final IDestinationLocation toTransform)
          {
            return MapUtils.locationForPathing(toTransform);
          }
        };

  /**
   * Maps a location to its level-dot-map tag text, and null to null so that transformIntoDropNulls
   * leaves it out. These tag sets are what orderDestinationsByDistanceFromLocation hands to the
   * path finder.
   */
  @VisibleForTesting
  static final Function<ILocation, String> FN_LOC_TO_LVL_DOT_MAP_TAG_TXT =
      new Function<ILocation, String>()
        {
          @Override
          public String transform(final ILocation forLoc)
          {
            return forLoc != null ? MapUtils.getLevelDotMapTag(forLoc) : null;
          }
          };

  private final IMapDataSource mDataSource;
  protected final QuasalixPathFinder mPathFinder;
  protected final ILookupGroup mGLookup;

  /**
   * The same lookupGroups object backs both the path finder and mGLookup, so pathability filtering
   * and path search see the same groups.
   */
  protected QuasalixMapAPI(
      final IMapDataSource aDataSource,
      final ILookupGroup lookupGroups,
      final NodeGraph nodeGraph)
  {
    super(aDataSource);
    mDataSource = aDataSource;
    mPathFinder = new QuasalixPathFinder(lookupGroups,
                                      nodeGraph);
    mGLookup = lookupGroups;
  }

  /**
   * checkValidObject runs before the lookup. If the ACC_ROUTE group does not exist or does not
   * contain forDest, the caller's fallback comes back unchanged. For example, a member destination
   * with fallback PATHTYPE_DEFAULT gets PATHTYPE_ACCESSIBLE.
   */
  @Override
  public PathType recommendedPathType(final IDestination forDest,
                                      final PathType fallback)
  {
    checkValidObject("recommendedPathType",
                     forDest);
    final IGroup useAccRoutes = mGLookup.lookupGroupByName(ACC_ROUTE);
    return useAccRoutes != null &&
        useAccRoutes.getDestinations().contains(forDest) ? PathType.PATHTYPE_ACCESSIBLE : fallback;
  }

  @AssertNonNullIfTrue({
    "#0", "#1", "#0.getLocation()", "#1.getLocation()"
  })
  private static boolean validStartAndEnd(@Nullable final IDestinationLocation pathStart,
                                          @Nullable final IDestinationLocation pathEnd)
  {
    return Objects.allNonNull(pathStart,
                              pathEnd) ?
        validStartAndEndLocation(pathStart.getLocation(),
                                 pathEnd.getLocation()) :
        false;
  }

  /**
   * Performs only non-null checks. The distance and walking-time methods use it to skip the path
   * finder and return -1.
   */
  @AssertNonNullIfTrue({
    "#0", "#1"
  })
  private static boolean validStartAndEndLocation(@Nullable final ILocation pathStart,
                                                  @Nullable final ILocation pathEnd)
  {
    return Objects.allNonNull(pathStart,
                              pathEnd);
  }

  /**
   * Both ends go through locationForPathing before the ILocation variant runs, so the checks and
   * the path search see the pathing location rather than the raw destination location.
   */
  @Override
  public final double calculateApproximateDistanceBetween(
      final IDestinationLocation pathStart,
      final IDestinationLocation pathEnd,
      final PathType pathType)
  {
    return calculateApproximateDistanceFromLocation(MapUtils.locationForPathing(pathStart),
                                                    MapUtils.locationForPathing(pathEnd),
                                                    pathType);
  }

  @Override
  public final double calculateApproximateWalkingTimeBetween(
      final IDestinationLocation pathStart,
      final IDestinationLocation pathEnd,
      final PathType pathType)
  {
    return calculateApproximateWalkingTimeFromLocation(MapUtils.locationForPathing(pathStart),
                                                       MapUtils.locationForPathing(pathEnd),
                                                       pathType);
  }

  /**
   * Only the start is converted. The destination is passed through, and its locations are resolved
   * by findClosestLocationToLocation.
   */
  @Override
  @AssertNonNullIfNonNull({
    "#0", "#1", "#0.getLocations()"
  })
  public final @Nullable IDestinationLocation findClosestLocationOf(
      final IDestination destination,
      final IDestinationLocation location,
      final PathType pathType)
  {
    return findClosestLocationToLocation(destination,
                                         MapUtils.locationForPathing(location),
                                         pathType);
  }

  @Override
  @AssertNonNullIfNonNull({
    "#0", "#1"
  })
  public final @Nullable IDestinationLocation findClosestDestLocationOf(
      final Set<IDestinationLocation> destLocs,
      final IDestinationLocation location,
      final PathType pathType)
  {
    return findClosestDestLocationToLocation(destLocs,
                                             MapUtils.locationForPathing(location),
                                             pathType);
  }

  @Override
  public final boolean pathExistsFrom(
      final IDestinationLocation pathStart,
      final IDestinationLocation pathEnd,
      final PathType pathType)
  {
    return pathExistsFromLocation(MapUtils.locationForPathing(pathStart),
                                  MapUtils.locationForPathing(pathEnd),
                                  pathType);
  }

  /**
   * The end is wrapped in a singleton set and counts as displayable when normalisation keeps it. A
   * null end returns false without normalising. A null start also gives false, because
   * normalisation then yields an empty set.
   */
  @Override
  public boolean isValidKioskDisplayablePath(final IDestinationLocation pathStart,
                                             final IDestinationLocation pathEnd,
                                             final PathType pathType)
  {
    return pathEnd != null &&
        !normaliseToKioskDisplayablePathsFromStart(pathStart,
                                                   Collections.singleton(pathEnd),
                                                   pathType).isEmpty();
  }

  /**
   * pathType is not read here. With a non-null start, the ends are filtered only by
   * PathDisplayUtils.pathableDestLocations against the group lookup.
   */
  @Override
  public Set<IDestinationLocation> normaliseToKioskDisplayablePathsFromStart(
      final IDestinationLocation pathStart,
      final Set<IDestinationLocation> pathEnds, final PathType pathType)
  {
    return pathStart != null ? PathDisplayUtils.pathableDestLocations(pathEnds,
                                                                      mGLookup) : Collections.<IDestinationLocation> emptySet();
  }

  @Override
  public final List<IDestination> orderDestinationsByDistance(
      final Collection<IDestination> destinations,
      final IDestinationLocation location,
      final PathType pathType)
  {
    return orderDestinationsByDistanceFromLocation(destinations,
                                                   MapUtils.locationForPathing(location),
                                                   pathType);
  }

  /**
   * Returns the first tenant whose ID is "1047", found with findFirstByID. The callers below treat
   * a null result as no tenant.
   */
  protected IDestination getDummyDest()
  {
    return ObjectWithID.findFirstByID(mDataSource.getAllTenants(),
                                      "1047");
  }

  /**
   * Takes the first destination location in the tenant's set iteration order. The set must not be
   * empty, since next() on an empty iterator throws NoSuchElementException.
   */
  protected IDestinationLocation getDummyDestLoc()
  {
    final IDestination dummyTenant = getDummyDest();
    return dummyTenant != null ? dummyTenant.getDestinationLocations().iterator().next() : null;
  }

  /**
   * Null propagates: no tenant, or no destination location, gives a null location.
   */
  protected ILocation getDummyLocation()
  {
    final IDestinationLocation destLoc = getDummyDestLoc();
    return destLoc != null ? destLoc.getLocation() : null;
  }

  @Override
  public final List<IDestination> orderDestinationsByDistanceFromLocation(
      final Collection<IDestination> destinations,
      final ILocation location,
      final PathType pathType)
  {
    checkValidObject("orderDestinationsByDistanceFromLocation",
                     location);

    List<IDestination> list;
    // A null collection or a null location gives an empty list.
    if (Objects.allNonNull(destinations,
                           location))
    {
      // With zero or one destination there is nothing to order, so the path finder is skipped and
      // the input comes back as a list. A single destination is returned even when no path reaches
      // it.
      if (destinations.size() >= 2)
      {
        // Capacity is 1.2 times the destination count, cast down to int. So 10 destinations give
        // 12, and 3 give 3.
        final Map<String, Set<String>> inDestToLocMapTags = new HashMap<>((int) (1.2 * destinations.size()));

        for (final IDestination dest : destinations)
        {
          final Set<IDestinationLocation> locs = dest.getDestinationLocations();
          // Destinations whose location set is null get no entry. The path finder never sees them,
          // and they are missing from the result.
          if (Objects.allNonNull(dest,
                                 locs))
          {
            // Only pathable locations are kept, and each then becomes its level-dot-map tag. Null
            // tags are dropped, and the location count is passed as the size hint for the hash
            // set.
            final Set<ILocation> asLocs = PathDisplayUtils.pathableLocations(dest,
                                                                             mGLookup);
            final Set<String> asIDs = FilterUtils.transformIntoDropNulls(asLocs,
                                                                                FN_LOC_TO_LVL_DOT_MAP_TAG_TXT,
                                                                                locs.size(),
                                                                                FilterUtils.<String> getHashSetCreator());
            // Keyed by the destination's object name, with its set of tags as the value.
            inDestToLocMapTags.put(MapUtils.getObjectName(dest),
                                   asIDs);
          }
        }

        // The output list follows the key iteration order of the map the path finder returns, so
        // any ordering by distance comes from that map. The distance values themselves are not
        // read here.
        final Map<String, Double> outDestsToDists = mPathFinder.findShortestPathsBetweenSetsOfLocationsWithStartNodeID(location,
                                                                                                                 inDestToLocMapTags,
                                                                                                                 pathType);
        list = new ArrayList<>(outDestsToDists.size());
        for (final String destID : outDestsToDists.keySet())
        {
          // Each key is resolved back to a destination with findFirstByID. Keys without a match
          // are skipped, so the result can be shorter than the input.
          final IDestination dest = ObjectWithID.findFirstByID(destinations,
                                                               destID);
          if (dest != null)
          {
            list.add(dest);
          }
        }
      }
      else
      {
        list = CollectionUtils.asList(destinations);
      }
    }
    else
    {
      list = Collections.emptyList();
    }
    return list;
  }

  @Override
  public final double calculateApproximateDistanceFromLocation(final ILocation pathStart,
                                                               final ILocation pathEnd,
                                                               final PathType pathType)
  {
    checkValidObject("calculateApproximateDistanceBetween#pathStart",
                     pathStart);
    checkValidObject("calculateApproximateDistanceBetween#pathEnd",
                     pathEnd);

    if (validStartAndEndLocation(pathStart,
                                 pathEnd))
    {
      // The path's meters are returned as they are. -1 marks a null end or a path the finder could
      // not produce.
      final QuasalixPath path = mPathFinder.findPathWithStartNodeID(pathStart,
                                                                 pathEnd,
                                                                 pathType);

      if (path != null)
      {
        return path.getMeters();
      }
    }
    return -1;
  }

  @Override
  public final double calculateApproximateWalkingTimeFromLocation(final ILocation pathStart,
                                                                  final ILocation pathEnd,
                                                                  final PathType pathType)
  {
    // Unlike the distance method above, this one makes no checkValidObject calls. Null ends just
    // fall through to -1.
    if (validStartAndEndLocation(pathStart,
                                 pathEnd))
    {
      final QuasalixPath path = mPathFinder.findPathWithStartNodeID(pathStart,
                                                                 pathEnd,
                                                                 pathType);
      if (path != null)
      {
        return path.getMinutes();
      }
    }
    return -1;
  }

  @Override
  public final IDestinationLocation findClosestLocationToLocation(
      final IDestination destination,
      final ILocation location,
      final PathType pathType)
  {
    // destination is checked on its own first, because getDestinationLocations is called on it in
    // the same condition.
    if (destination != null &&
        Objects.allNonNull(location,
                           destination.getDestinationLocations()))
    {
      final Set<IDestinationLocation> destLocs =
          destination.getDestinationLocations();
      // Candidates are only the pathable locations, but the tag returned for the closest one is
      // matched against all of the destination's locations.
      final Set<ILocation> locations =
          PathDisplayUtils.pathableLocations(destination,
                                             mGLookup);

      // If no location is pathable, the method gives null without querying the path finder.
      if (!locations.isEmpty())
      {
        final String lvlDotMapTagOfClosest = mPathFinder.findLvlDotMapTagOfClosestFrom(locations,
                                                                                       location,
                                                                                       pathType);
        return PathDisplayUtils.findMatchingDestLoc(lvlDotMapTagOfClosest,
                                                    destLocs);
      }
    }
    return null;
  }

  @Override
  public final IDestinationLocation findClosestDestLocationToLocation(
      final Set<IDestinationLocation> destLocs,
      final ILocation location,
      final PathType pathType)
  {
    // A null location, or a null or empty set, gives null. So does a set with no pathable member.
    if (location != null &&
        !CollectionUtils.isNullOrEmpty(destLocs))
    {
      final Set<IDestinationLocation> pathableLocations =
          PathDisplayUtils.pathableDestLocations(destLocs,
                                                 mGLookup);

      if (!pathableLocations.isEmpty())
      {
        // Pathable destination locations are turned into pathing locations with FN_DL_TO_LOC,
        // dropping nulls. The closest tag is then matched only within the pathable set.
        final Set<ILocation> locations = FilterUtils.transformIntoDropNulls(pathableLocations,
                                                                                    FN_DL_TO_LOC,
                                                                                    pathableLocations.size(),
                                                                                    FilterUtils.<ILocation> getHashSetCreator());

        final String lvlDotMapTagOfClosest = mPathFinder.findLvlDotMapTagOfClosestFrom(locations,
                                                                                       location,
                                                                                       pathType);
        return PathDisplayUtils.findMatchingDestLoc(lvlDotMapTagOfClosest,
                                                    pathableLocations);
      }
    }
    return null;
  }

  @Override
  public final boolean pathExistsFromLocation(final ILocation pathStart,
                                              final ILocation pathEnd, final PathType pathType)
  {
    // No checkValidObject call here. With both ends non-null, the answer is whether the path
    // finder returns a path for the given pathType.
    if (Objects.allNonNull(pathStart,
                           pathEnd))
    {
      final QuasalixPath path =
          mPathFinder.findPathWithStartNodeID(pathStart,
                                              pathEnd,
                                              pathType);

      if (path != null)
      {
        return true;
      }
    }

    return false;
  }
}
