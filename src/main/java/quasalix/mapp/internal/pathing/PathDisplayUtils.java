/*
 * Decides which destination locations can be used for pathing, based on group data, and provides
 * small set helpers. determinePathableLocation is the core check. It resolves the pathing
 * location, rejects it if the destination sits in the ignore group for point or non-point
 * locations, and then rejects it if its map tag starts with an ignore prefix but with no
 * don't-ignore prefix. pathableDestLocations and pathableLocations look up the ignore groups and
 * prefixes once and apply that check to each location. They return the surviving destination
 * locations or the resolved locations respectively.
 */
package quasalix.mapp.internal.pathing;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.CollectionUtils;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGroup;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.ifaces.ILookupGroup;
import quasalix.mapp.internal.impl.MapUtils;

import checkers.nullness.quals.AssertNonNullIfNonNull;
import checkers.nullness.quals.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * Static helpers only; the constructor is package-private.
 */
public final class PathDisplayUtils {
	@VisibleForTesting
	PathDisplayUtils() {
		
	}
	
	/**
	 * Returns the first destination location, in set iteration order, whose pathing location gives
	 * the requested level-dot-map-tag. Returns null if none matches.
	 */
	@Nullable
	public static IDestinationLocation findMatchingDestLoc( final String lvlDotMapTagOfClosest, final Set<IDestinationLocation> destLocs ) {
		final Iterator<IDestinationLocation> iterator = destLocs.iterator();
		
		while ( iterator.hasNext() ) {
			final IDestinationLocation destLoc = iterator.next();
			
			if ( Objects.equal( MapUtils.getLevelDotMapTag( MapUtils.locationForPathing( destLoc ) ), lvlDotMapTagOfClosest ) ) {
				return destLoc;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns each matching group name with the prefix cut off; for example, "_P_A" with prefix
	 * "_P_" gives "A". The no-match and single-match cases return immutable lists.
	 */
	@VisibleForTesting
	static List<String> extractStartsWithPrefixes( final ILookupGroup forGroups, final IDestination forDest, final String prefix ) {
		final Collection<IGroup> matches = forGroups.lookupGroupsByPrefix( forDest, prefix );

		final List<String> prefixMatches;
		
		if ( matches.isEmpty() ) {
			prefixMatches = Collections.emptyList();
		} else {
			final int fromStart = prefix.length();
			
			if ( matches.size() == 1 ) {
				final IGroup curr = matches.iterator().next();
				prefixMatches = Collections.singletonList( MapUtils.getObjectName( curr ).substring( fromStart ) );
			} else {
				prefixMatches = new ArrayList<>( matches.size() );
	
				for ( final IGroup curr : matches ) {
					prefixMatches.add( MapUtils.getObjectName( curr ).substring( fromStart ) );
				}
			}
		}
		
		return prefixMatches;
	}
	
	/**
	 * True only when the group exists, has destinations, and contains forDest.
	 */
	@VisibleForTesting
	static boolean ignoreByGroup( final @Nullable IGroup forGroup, final IDestination forDest ) {
		boolean out;
		
		if ( forGroup != null ) {
			final Set<IDestination> destsInGroup = forGroup.getDestinations();
			if ( !CollectionUtils.isNullOrEmpty( destsInGroup ) ) {
				out = destsInGroup.contains( forDest );
			} else {
				out = false;
			}
		} else {
			out = false;
		}
		
		return out;
	}
	
	/**
	 * A SortedSet yields its lowest element; any other set yields its first in iteration order. An
	 * empty set throws NoSuchElementException.
	 */
	@VisibleForTesting
	/*package*/ static <T> T firstFromNonEmptySet( final Set<T> nonEmpty ) {
		if ( nonEmpty instanceof SortedSet ) {
			return ((SortedSet<T>)nonEmpty).first();
		} else {
			return nonEmpty.iterator().next();
		}
	}
	
	/**
	 * Collects the distinct destinations of the given locations. For example, locations of D1, D1,
	 * D2 give {D1, D2}, and all-D1 gives a singleton {D1}. Empty or null input gives an empty set.
	 */
	@VisibleForTesting
	static Set<IDestination> destsForDestLocations( final Set<IDestinationLocation> forDestLocs ) {
		Set<IDestination> out;
		
		if ( CollectionUtils.isNullOrEmpty( forDestLocs ) ) {
			out = Collections.emptySet();
		} else if ( forDestLocs.size() > 1 ) {
			// only returns a single dest if all dest locs relate to the same dest
			final Iterator<IDestinationLocation> iter = forDestLocs.iterator();
			final IDestination first = iter.next().getDestination();

			IDestination curr;
			
			while ( iter.hasNext() ) {
				curr = iter.next().getDestination();
				
				// At the first differing destination, the method switches to a HashSet and adds
				// all remaining destinations, which removes duplicates.
				if ( !Objects.equal( curr, first ) ) {
					out = new HashSet<>();
					
					out.add( first );
					out.add( curr ) ;
					
					while ( iter.hasNext() ) {
						out.add( iter.next().getDestination() );
					}
					
					// all done
					return out;
				}
			}
			
			// all match, return first
			out = Collections.singleton( first );
		} else {
			// handle the single dest loc case
			out = Collections.singleton( firstFromNonEmptySet( forDestLocs ).getDestination() );
		}
		
		return out;
	}
	
	@AssertNonNullIfNonNull( {"#0","#1"} )
	public static Set<IDestinationLocation> pathableDestLocations( final IDestination forDest, final ILookupGroup forGroups ) {
		// A null destination gives an empty set; otherwise the call delegates to the set overload.
		return (forDest == null) ? Collections.<IDestinationLocation>emptySet() : pathableDestLocations( forDest.getDestinationLocations(), forGroups );
	}
	
	@AssertNonNullIfNonNull( {"#0","#1"} )
	public static Set<IDestinationLocation> pathableDestLocations( final Set<IDestinationLocation> forDestLocs, final ILookupGroup forGroups ) {
		Set<IDestinationLocation> out;
		
		if ( forGroups == null ) {
			out = Collections.emptySet();
		} else if ( CollectionUtils.isNullOrEmpty( forDestLocs ) ) {
			out = Collections.emptySet();
		} else {
			out = new HashSet<>();
			
			// Prefixes are looked up once per destination. The inner loop then tests only the
			// locations of that destination, so each location is checked exactly once.
			final Set<IDestination> forDests = destsForDestLocations( forDestLocs );
			final IGroup ignorePL = forGroups.lookupGroupByName( GRP_IGNORE_POINT_LOCATIONS );
			final IGroup ignoreSL = forGroups.lookupGroupByName( GRP_IGNORE_LOCATIONS );
			
			for ( final IDestination currDest : forDests ) {
				// find prefixes
				final Collection<String> ignorePrefixes = extractStartsWithPrefixes( forGroups, currDest, "_IntDestinationSelectionIgnoreLocationStartsWith_" );
				final Collection<String> dontIgnorePrefixes = extractStartsWithPrefixes( forGroups, currDest, "_IntDestinationSelectionDontIgnoreLocationStartsWith_" );
				
				// loop and only add those that match
				for ( final IDestinationLocation curr : forDestLocs ) {
					if ( Objects.equal( curr.getDestination(), currDest ) ) {
						final ILocation forLoc = determinePathableLocation( curr, ignorePL, ignoreSL, ignorePrefixes, dontIgnorePrefixes );
						
						if ( forLoc != null ) {
							// has path, add it
							out.add( curr );
						}
					}
				}
			}
		}
		
		return out;
	}

	@AssertNonNullIfNonNull( {"#0", "#0.getDestinationLocations()"} )
	@Nullable
	public static ILocation determinePathableLocation( final IDestinationLocation forDestLoc, final @Nullable IGroup ignorePL, final @Nullable IGroup ignoreSL, final Collection<String> ignorePrefixes, final Collection<String> dontIgnorePrefixes ) {
		ILocation out = MapUtils.locationForPathing( forDestLoc );
		
		if ( out == null ) {
			out = null;
		} else {
			// passes initial MapTag forPathing check
			final IDestination forDest = forDestLoc.getDestination();
			
			if ( MapUtils.isPointLocation( out ) ) {
				// ignore means NOT pathable!
				if ( ignoreByGroup( ignorePL, forDest ) ) {
					return null;
				}
			} else {
				// ignore means NOT pathable!
				if ( ignoreByGroup( ignoreSL, forDest ) ) {
					return null;
				}
			}

			// check prefix
			final String locMapTag = MapUtils.getMapTag( out );
			// If an ignore prefix matches, the location survives only when a don't-ignore prefix
			// matches too. For example, with ignore "B" and don't-ignore "B2", "B2x" is kept and
			// "B1x" is dropped.
			final String matchingIgnore = StringUtil.startsWithAny( locMapTag, ignorePrefixes );
			
			if ( matchingIgnore != null ) {
				// it fits the ignore prefix, but a don't-ignore prefix keeps it
				final String matchingDontIgnore = StringUtil.startsWithAny( locMapTag, dontIgnorePrefixes ); 
				
				if ( matchingDontIgnore == null ) {
					out = null;
				}
			}
		}
		
		return out;
	}
	
	@AssertNonNullIfNonNull( {"#0","#1"} )
	public static Set<ILocation> pathableLocations( final IDestination forDest, final ILookupGroup forGroups ) {
		Set<ILocation> out;

		if ( !Objects.allNonNull( forDest, forGroups ) ) {
			out = Collections.emptySet();
		} else {
			final Collection<IDestinationLocation> destLocs = forDest.getDestinationLocations();
			
			if ( CollectionUtils.isNullOrEmpty( destLocs ) ) {
				out = Collections.emptySet();
			} else {
				final IGroup ignorePL = forGroups.lookupGroupByName( GRP_IGNORE_POINT_LOCATIONS );
				final IGroup ignoreSL = forGroups.lookupGroupByName( GRP_IGNORE_LOCATIONS );
				final Collection<String> ignorePrefixes = extractStartsWithPrefixes( forGroups, forDest, "_IntDestinationSelectionIgnoreLocationStartsWith_" );
				final Collection<String> dontIgnorePrefixes = extractStartsWithPrefixes( forGroups, forDest, "_IntDestinationSelectionDontIgnoreLocationStartsWith_" );

				out = new HashSet<>();
				
				for (final IDestinationLocation curr : destLocs ) {
					final ILocation forLoc = determinePathableLocation( curr, ignorePL, ignoreSL, ignorePrefixes, dontIgnorePrefixes );
					
					if ( forLoc != null ) {
						// has path, add it
						out.add( forLoc );
					}
				}
				
			}
		}
		
		return out;
	}
	
	/*
	 * Group names used to ignore by location or point location for the connected destination
	 */
	@VisibleForTesting
	static final String GRP_IGNORE_LOCATIONS = "_IntDestinationSelectionIgnoreLocations";
	@VisibleForTesting
	static final String GRP_IGNORE_POINT_LOCATIONS = "_IntDestinationSelectionIgnorePointLocations";
}
