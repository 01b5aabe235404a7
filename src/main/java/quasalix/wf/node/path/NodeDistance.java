package quasalix.wf.node.path;

import quasalix.common.util.Objects;
import quasalix.common.util.SafeAscendingComparator;
import quasalix.wf.node.graph.NodeGraph;

import java.util.Comparator;

public final class NodeDistance
{
	public static final Comparator<NodeDistance> COMP_ASC = new SafeAscendingComparator<NodeDistance>()
	{
		private static final long serialVersionUID = 634677811661989949L;

		@Override
		protected int compareNonNullAsc( final NodeDistance o1, final NodeDistance o2 )
		{
			// compare path distance first
			int comp = Objects.compare( o1.getPixels(), o2.getPixels() );
			if ( comp == 0 )
			{
				// compare time if path comp is equal
				comp = Objects.compare( o1.getMinutes(), o2.getMinutes() );
			}
			return comp;
		}
	};

	private final double _distanceInPixels;
	private final double _distanceInPixelsForMeters;
	private final double _distanceInPixelsForMinutes;
	/**
	 * Pixels per meter and per minute are read on every call, so results follow the graph's
	 * current values.
	 */
	private final NodeGraph _nodeGraph; // supplies pixels per meter and per minute

	/**
	 * separate pixel distances for pathing, meter and minute calculation
	 *  
	 * @param distancePixels
	 * @param distancePixelsForMeters
	 * @param distancePixelsForMinutes
	 * @param nodeGraph
	 */
	public NodeDistance( final double distancePixels, final double distancePixelsForMeters, final double distancePixelsForMinutes, final NodeGraph nodeGraph )
	{
		_distanceInPixels = distancePixels;
		_distanceInPixelsForMeters = distancePixelsForMeters;
		_distanceInPixelsForMinutes = distancePixelsForMinutes;
		_nodeGraph = nodeGraph;
	}

	public double getPixels()
	{
		return _distanceInPixels;
	}

	/**
	 * @return meters for path, rounded up
	 */
	public int getMeters()
	{
		// A zero scale gives 0 instead of dividing by zero. Example: 137 px at 1.3686 px/m is
		// 100.1, rounded up to 101 m.
		return _nodeGraph.getPixelsPerMeter() == 0 ? 0 : (int) ( Math.ceil( _distanceInPixelsForMeters / _nodeGraph.getPixelsPerMeter() ) + 0.1 );
	}

	/**
	 * meters rounded to a power of ten of half the number of digits
	 * 
	 * @return approx meters for path
	 */
	public int getApproxMeters()
	{
		int approx;
		{
			int exactMeters = getMeters();
			if ( exactMeters == 0 )
			{
				approx = 0;
			}
			else
			{
				// Example: 1234 m has 4 digits, so it rounds to hundreds, 12.34 to 12, giving
				// 1200. 56 m becomes 60. 7 m stays 7.
				int numDigits = (int) ( Math.log( exactMeters ) / Math.log( 10 ) ) + 1;
				int halfNumDigits = numDigits / 2;
				approx = (int) ( Math.round( exactMeters / Math.pow( 10, halfNumDigits ) ) * Math.pow( 10, halfNumDigits ) );
			}
		}
		return approx;
	}

	/**
	 * @return minutes needed for path
	 */
	public int getMinutes()
	{
		// Example: 219 px at 109.5 px/min is exactly 2 min. 220 px is about 2.01, rounded up to 3
		// min.
		return _nodeGraph.getPixelsPerMinute() == 0 ? 0 : (int) ( Math.ceil( _distanceInPixelsForMinutes / _nodeGraph.getPixelsPerMinute() ) + 0.1 );
	}

	@Override
	public String toString()
	{
		return new StringBuilder( String.valueOf( _distanceInPixels ) )
			.append( " pixels [" )
			.append( getMeters() )
			.append( "m, " )
			.append( getMinutes() )
			.append( "min]" )
			.toString();
	}
}
