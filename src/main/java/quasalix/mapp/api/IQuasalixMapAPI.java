package quasalix.mapp.api;

import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.ILocation;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Path-based queries over the map data. Distance and time results are -1 when no path is found,
 * and the closest-location queries return null when nothing matches.
 */
public interface IQuasalixMapAPI extends IQuasalixDataAPI
{
  /**
   * Selects the route network used for a search. PATHTYPE_ACCESSIBLE is what recommendedPathType
   * returns for destinations in the accessible-route group.
   */
  public enum PathType
  {
    PATHTYPE_DEFAULT, PATHTYPE_ACCESSIBLE
  }

  /**
   * This function calculates the distance in METERS between
   * <code>pathStart</code> and <code>pathEnd</code> along a path of the given
   * <code>pathType</code>.
   *
   * @param pathStart
   *          the start of the search
   * @param pathEnd
   *          the destination of the search
   * @return the distance a person must travel to go from
   *         <code>pathStart</code> to <code>pathEnd</code>, or
   *         <code>-1</code> if no path was found
   */
  double calculateApproximateDistanceBetween(
      final IDestinationLocation pathStart,
      final IDestinationLocation pathEnd,
      final PathType pathType);

  /**
   * This function calculates the distance in METERS between
   * <code>pathStart</code> and <code>pathEnd</code> along a path of the given
   * <code>pathType</code>.
   *
   * @param pathStart
   *          the start of the search
   * @param pathEnd
   *          the destination of the search
   * @return the distance a person must travel to go from
   *         <code>pathStart</code> to <code>pathEnd</code>, or
   *         <code>-1</code> if no path was found
   */
  double calculateApproximateDistanceFromLocation(
      final ILocation pathStart,
      final ILocation pathEnd,
      final PathType pathType);

  /**
   * This function calculates the walking time in MINUTES between
   * <code>pathStart</code> and <code>pathEnd</code> along a path of the given
   * <code>pathType</code>.
   *
   * @param pathStart
   *          the start of the search
   * @param pathEnd
   *          the destination of the search
   * @return the time it takes a person walking from <code>pathStart</code> to
   *         <code>pathEnd</code>, or <code>-1</code> if no path was found
   *
   */
  double calculateApproximateWalkingTimeBetween(
      final IDestinationLocation pathStart,
      final IDestinationLocation pathEnd,
      final PathType pathType);

  /**
   * This function calculates the walking time in MINUTES between
   * <code>pathStart</code> and <code>pathEnd</code> along a path of the given
   * <code>pathType</code>.
   *
   * @param pathStart
   *          the start of the search
   * @param pathEnd
   *          the destination of the search
   * @return the time it takes a person walking from <code>pathStart</code> to
   *         <code>pathEnd</code>, or <code>-1</code> if no path was found
   *
   */
  double calculateApproximateWalkingTimeFromLocation(
      final ILocation pathStart,
      final ILocation pathEnd,
      final PathType pathType);

  /**
   * This function finds the {@link IDestinationLocation} of the supplied
   * destination that is considered closest to <code>location</code>.
   *
   * @param destination
   *          the destination to search through
   * @param location
   *          the start location to generate paths from
   * @return The location at <code>destination</code> that has the shortest path
   *         distance to <code>location</code>
   */
  IDestinationLocation findClosestLocationOf(
      final IDestination destination,
      final IDestinationLocation location,
      final PathType pathType);

  /**
   * This function finds the {@link IDestinationLocation} of the supplied
   * destination that is considered closest to <code>location</code>.
   *
   * @param destination
   *          the destination to search through
   * @param location
   *          the start location to generate paths from
   * @return The location at <code>destination</code> that has the shortest path
   *         distance to <code>location</code>
   */
  IDestinationLocation findClosestLocationToLocation(
      final IDestination destination,
      final ILocation location, final PathType pathType);

  /**
   * This function finds the {@link IDestinationLocation} of the supplied
   * destination locations that is considered closest to <code>location</code>.
   *
   * @param dest
   *          the destination locations to search through
   * @param location
   *          the start location to generate paths from
   * @return The location in <code>dest</code> that has the shortest path
   *         distance to <code>location</code>
   */
  IDestinationLocation findClosestDestLocationOf(
      final Set<IDestinationLocation> dest,
      final IDestinationLocation location, final PathType pathType);

  /**
   * Picks, from the given destination locations, the one with the shortest path from location. In
   * QuasalixMapAPI it returns null for a null location, an empty set, or when none of them is
   * pathable.
   */
  IDestinationLocation findClosestDestLocationToLocation(
      final Set<IDestinationLocation> destination,
      final ILocation location, final PathType pathType);

  /**
   * This function can be used to determine if a path currently exists between
   * <code>pathStart</code> and <code>pathEnd</code>
   *
   * @param pathStart
   *          the start of the search.
   * @param pathEnd
   *          the destination of the search.
   * @return <code>true</code> if a path can be generated between
   *         <code>pathStart</code> and <code>pathEnd</code>, and
   *         <code>false</code> otherwise.
   *
   */
  boolean pathExistsFrom(
      final IDestinationLocation pathStart,
      final IDestinationLocation pathEnd, final PathType pathType);

  /**
   * This function can be used to determine if a path currently exists between
   * <code>pathStart</code> and <code>pathEnd</code>
   *
   * @param pathStart
   *          the start of the search.
   * @param pathEnd
   *          the destination of the search.
   * @return <code>true</code> if a path can be generated between
   *         <code>pathStart</code> and <code>pathEnd</code>, and
   *         <code>false</code> otherwise.
   *
   */
  boolean pathExistsFromLocation(
      final ILocation pathStart,
      final ILocation pathEnd, final PathType pathType);

  /**
   * In QuasalixMapAPI the path type does not change the result. Only non-null ends and the pathable
   * filter decide it.
   */
  boolean isValidKioskDisplayablePath(
      final IDestinationLocation wheelchairLoc,
      final IDestinationLocation pathableLoc, final PathType pathType);

  /**
   * Returns the subset of ends that can be shown as paths. In QuasalixMapAPI a null start gives an
   * empty set.
   */
  Set<IDestinationLocation> normaliseToKioskDisplayablePathsFromStart(
      final IDestinationLocation pathStart,
      final Set<IDestinationLocation> ends, final PathType pathType);

  /**
   * Returns the destinations ordered by path distance from loc. Destinations the path finder
   * returns no distance for are omitted, except when fewer than two are passed, in which case they
   * come back unchanged.
   */
  List<IDestination> orderDestinationsByDistance(
      Collection<IDestination> destinations,
      IDestinationLocation loc, final PathType pathType);

  List<IDestination> orderDestinationsByDistanceFromLocation(
      Collection<IDestination> destinations,
      ILocation loc, final PathType pathType);

  /**
   * Returns PATHTYPE_ACCESSIBLE for destinations that should use accessible routes, and fallback
   * for all others.
   */
  PathType recommendedPathType(IDestination forDest,
                               PathType fallback);
}
