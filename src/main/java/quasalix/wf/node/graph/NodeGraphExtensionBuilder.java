package quasalix.wf.node.graph;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.util.ArrayUtils;
import quasalix.common.util.StringUtil;
import quasalix.wf.node.path.PathUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Utility class to add additional nodes to a NodeGraph
 */
public class NodeGraphExtensionBuilder
{
	/**
	 * Default outer distance for addLocationI when the connType gives no valid "I<close>/<abs>:"
	 * override. Both ends of the gap must be under it for the location to link to both path nodes.
	 */
	private static final double ABS_PERIM = 5;

	/**
	 * Default inner distance. A path node nearer than this to the path point gets the location
	 * linked to it alone.
	 */
	private static final double CLOSE_PERIM = 2;

	/**
	 * Signed decimal with no exponent, e.g. "-12.5". Used for the coordinates inside "N(...)".
	 */
	private static final String COORD = "-?[0-9][0-9]*(\\.[0-9][0-9]*)?";

	/**
	 * Unsigned decimal, e.g. "1.5", so perimeter overrides can never be negative.
	 */
	private static final String FNUM = "[0-9][0-9]*(\\.[0-9][0-9]*)?";

	private static final Logger LOG = Logger.getLogger(NodeGraphExtensionBuilder.class);

	/**
	 * A path node ID written as two digit runs joined by a dash, e.g. "3-17".
	 */
	private static final String PNODE = "[0-9][0-9]*-[0-9][0-9]*";

	/** valid format for add to path connType string */
	@VisibleForTesting
	static final Pattern VALID_ADD_TO_PATH_CONN_TYPE_REGEX = Pattern
			.compile("^" + PNODE + "(, *" + PNODE + ")*$");

	/** valid format for interpolate path connType string */
	@VisibleForTesting
	static final Pattern VALID_INTERP_PATH_CONN_TYPE_REGEX = Pattern.compile("^I(" + FNUM + "/"
			+ FNUM + ")?:" + PNODE + ", *" + PNODE + "$");

	/** valid format for new path connType string */
	@VisibleForTesting
	static final Pattern VALID_ADD_PATH_CONN_TYPE_REGEX = Pattern
			.compile("^A:" + PNODE + ", *" + PNODE + "$");

	/** valid format for new node path connType string */
	@VisibleForTesting
	static final Pattern VALID_NEW_NODE_PATH_CONN_TYPE_REGEX = Pattern.compile("^N\\(" + COORD
			+ ", *" + COORD + "\\):" + PNODE + "$");

	private final NodeGraph _nodeGraph;

	public NodeGraphExtensionBuilder( final NodeGraph nodeGraph )
	{
		_nodeGraph = nodeGraph;
	}

	/**
	 * Method to allow the bulk adding of location nodes to an existing node graph by connecting
	 * them to the specified path.
	 * @param in the input to process for additional nodes to add
	 */
	public boolean addExtraContent( final BufferedReader in )
	{
		// Lines are tab separated: level map tag, location map tag, x, y, connType. Fields past
		// the fifth are ignored. Returns true if at least one line added a location.
		boolean anyAdded = false;

		try
		{
			String currLine;

			while ( ( currLine = in.readLine() ) != null )
			{
				final String trimmedLine = currLine.trim();
				// Blank lines and lines starting with "#" are skipped before splitting.
				if ( trimmedLine.startsWith( "#" ) || trimmedLine.isEmpty() )
				{
					continue;
				}

				final String[] fields = StringUtil.trimAll( trimmedLine.split( "\t" ) );
				if ( fields.length > 4 )
				{
					try
					{
						final String lvlMapTag = fields[0];
						final String mapTag = fields[1];
						final double xPos = Double.parseDouble( fields[2] );
						final double yPos = Double.parseDouble( fields[3] );
						final String connType = fields[4];

						// The plain list form is tried first. The other three start with a letter
						// prefix, so at most one pattern matches. Examples: "1-2, 1-3", "I2/5:1-2,
						// 1-9", "A:1-2, 1-3", "N(10.5, -3):1-7".
						if ( VALID_ADD_TO_PATH_CONN_TYPE_REGEX.matcher( connType ).matches() )
						{
							// |= keeps a true from earlier lines, so one failed line does not
							// clear the result.
							anyAdded |= addLocation( lvlMapTag, mapTag, xPos, yPos, connType );
						}
						else if ( VALID_INTERP_PATH_CONN_TYPE_REGEX.matcher( connType ).matches() )
						{
							anyAdded |= addLocationI( lvlMapTag, mapTag, xPos, yPos, connType );
						}
						else if ( VALID_ADD_PATH_CONN_TYPE_REGEX.matcher( connType ).matches() )
						{
							anyAdded |= addLocationA( lvlMapTag, mapTag, xPos, yPos, connType );
						}
						else if ( VALID_NEW_NODE_PATH_CONN_TYPE_REGEX.matcher( connType )
								.matches() )
						{
							anyAdded |= addLocationN( lvlMapTag, mapTag, xPos, yPos, connType );
						}
						else
						{
							LOG.debug( "Ignoring invalid node extension input - " + trimmedLine );
						}
					}
					catch ( final NumberFormatException e )
					{
						// A bad x or y, or any number parse failure inside the add methods, drops
						// just this line and reading continues.
						LOG.debug( "Ignoring malformed node extension input - " + trimmedLine );
					}
				}
				else
				{
					LOG.debug( "Ignoring short node extension input - " + trimmedLine );
				}
			}
		}
		catch ( final IOException e )
		{
			// A read error ends the loop. Nodes added by earlier lines stay in the graph and count
			// in the result.
			LOG.error( "failed reading input", e );
		}

		return anyAdded;
	}

	/**
	 * Adds a location node to the specified level of the node graph and connects it to the path
	 * closest to the nodes specified if it is appropriate to do so.
	 * @param lvlMapTag the map tag of the level to add the node to
	 * @param locMapTag the map tag of the location node itself
	 * @param xPos the x location of the node
	 * @param yPos the y location of the node
	 * @param connType required node link connection type (delimited list of pathNodeIDs) - if
	 *            syntax is I then the points specified are used to find path
	 * @return whether the location node was added or not
	 */
	public boolean addLocationI( final String lvlMapTag, final String locMapTag, final double xPos,
			final double yPos, final String connType )
	{
		// Nothing is added to the graph unless the level, both node IDs and a path between them
		// all check out.
		final NodeLevel nodeLvl = _nodeGraph.getNodeLevels().getNodeLevelForMapTag( lvlMapTag );

		boolean added;

		if ( nodeLvl == null )
		{
			LOG.debug( "Skipping invalid lvlMapTag in extension input - " + lvlMapTag );
			added = false;
		}
		else
		{
			// The search starts at index 1 to skip the "I". A colon at index 1 means no perimeter
			// text, so "I:1-2, 1-9" keeps the defaults.
			final int fromIdx = connType.indexOf( ":", 1 );
			final String connBetween = connType.substring( fromIdx + 1 );

			double closePerim = CLOSE_PERIM;
			double absPerim = ABS_PERIM;
			if ( fromIdx > 1 )
			{
				// have perim settings
				final String perimTxt = connType.substring( 1, fromIdx );

				final String[] perimsA = perimTxt.split( "/" );
				if ( perimsA.length == 2 )
				{
					// "I1.5/4:..." gives closePerim 1.5 and absPerim 4.
					closePerim = Double.parseDouble( perimsA[0] );
					absPerim = Double.parseDouble( perimsA[1] );

					// The outer limit must not be below the inner one. If it is, both go back to
					// the defaults rather than keeping either.
					if ( absPerim < closePerim )
					{
						LOG.debug( "Ignoring bad perim settings for " + lvlMapTag + " in "
								+ connType );
						closePerim = CLOSE_PERIM;
						absPerim = ABS_PERIM;
					}
				}
			}

			final String[] connTypeA = connBetween.split( ", *" );
			final PathNode firstNode = _nodeGraph.getPathNodeByID( connTypeA[0] );
			if ( !checkNode( firstNode, nodeLvl, connType ) )
			{
				added = false;
			}
			else
			{
				// Checked only after the first node passes, so a bad first node is what gets
				// logged.
				if ( connTypeA.length != 2 )
				{
					LOG.debug( "Invalid number of nodes for path interpolation - " + connType );
					return false;
				}

				final PathNode secondNode = _nodeGraph.getPathNodeByID( connTypeA[1] );
				if ( !checkNode( secondNode, nodeLvl, connType ) )
				{
					added = false;
				}
				else
				{
					// The location takes the next free number on its level, but it only enters the
					// graph inside linkLocToClosestNodes.
					final int nextNodeID = _nodeGraph.getMaxNodeNumberForLevel( nodeLvl ) + 1;
					final LocationNode locNode = new LocationNode( nodeLvl, nextNodeID, locMapTag,
							_nodeGraph );

					added = linkLocToClosestNodes( locNode, xPos, yPos, firstNode, secondNode, true,
							closePerim, absPerim );
				}
			}
		}

		return added;
	}

	/**
	 * Places locNode against the path from fromNode to endNode at pathPoint, the point on that
	 * line at a right angle to (xPos, yPos). With pathMustExist true, the location is rejected and
	 * not added when no path of at least two steps is known. Path nodes get the location as a
	 * neighbour; the location itself is given none.
	 */
	private boolean linkLocToClosestNodes( final LocationNode locNode, final double xPos,
			final double yPos, final PathNode fromNode, final PathNode endNode,
			final boolean pathMustExist, final double closePerim, final double absPerim )
	{
		final Point endPt = endNode.getMapPosition();
		final Point pathPoint = TrigUtil.interpolateToPointAtRightAngle( fromNode.getMapPosition(),
				endNode.getMapPosition(), new Point( xPos, yPos ) );

		// Steps nearer to endNode than pathPoint lie past it. The walk below uses this to find the
		// gap pathPoint falls in.
		final double distToEnd = TrigUtil.distance( endPt, pathPoint );

		final PathNode[] pathStepsA = PathUtil.findPointsBetweenNodes( fromNode, endNode );
		// A single-step path is treated like no path at all.
		final boolean undefinedPathSteps = ArrayUtils.isNullOrEmpty( pathStepsA ) || pathStepsA.length < 2;

		// we want the location lined up to the path even if we skipped closest points
		PathNode beforeNode, afterNode;

		if ( !undefinedPathSteps )
		{
			beforeNode = pathStepsA[0];
			afterNode = null;

			// beforeNode ends as the last step not nearer the end than pathPoint, and afterNode as
			// the first step that is. If no step is nearer, afterNode stays null and the location
			// joins the last step only.
			for ( int i = 1; i < pathStepsA.length; i++ )
			{
				final PathNode curr = pathStepsA[i];
				if ( TrigUtil.distance( endPt, curr.getMapPosition() ) < distToEnd )
				{
					afterNode = curr;
					break;
				}
				beforeNode = curr;
			}
		}
		else
		{
			if ( pathMustExist )
			{
				LOG.debug( "Skipped - " + locNode.getLevelDotMapTag()
						+ " - No direct path between " + fromNode.getID() + " and "
						+ endNode.getID() );
				return false;
			}
			// just link in with path nodes
			beforeNode = fromNode;
			afterNode = endNode;
		}

		// Added only after the path checks, so a rejected location never reaches the graph.
		_nodeGraph.addNode( locNode );

		boolean added;
		if ( afterNode == null )
		{
			beforeNode.addNeighbour( locNode );
			added = true;
		}
		else
		{
			final NodeLevel nodeLvl = locNode.getLevel();
			final double beforeDist = TrigUtil.distance( beforeNode.getMapPosition(), pathPoint );

			// With defaults 2 and 5: beforeDist 1.5 links to beforeNode only. beforeDist 3 with
			// afterDist 4 links to both. beforeDist 6 creates a derived path node at pathPoint.
			if ( beforeDist < closePerim )
			{
				// close enough to link to beforeNode
				beforeNode.addNeighbour( locNode );
				added = true;
			}
			else
			{
				final double afterDist = TrigUtil.distance( afterNode.getMapPosition(), pathPoint );

				if ( afterDist < closePerim )
				{
					// close enough to link to afterNode
					afterNode.addNeighbour( locNode );
					added = true;
				}
				else if ( beforeDist < absPerim && afterDist < absPerim )
				{
					// link to both
					beforeNode.addNeighbour( locNode );
					afterNode.addNeighbour( locNode );
					added = true;
				}
				else
				{
					// Read again after locNode was added so that, if the level maximum tracks
					// added nodes, the derived node does not reuse the location's number.
					final int maxNodeId = _nodeGraph.getMaxNodeNumberForLevel( nodeLvl ) + 1;
					final PathNode newNode = new PathNode( nodeLvl, maxNodeId, pathPoint.x,
							pathPoint.y, NodeUtils.NODE_TYPE_DERIVED, "", _nodeGraph );
					_nodeGraph.addNode( newNode );

					// With no known steps, the derived node is linked both ways to each end
					// directly instead of being injected into an existing link.
					if ( undefinedPathSteps )
					{
						beforeNode.addNeighbour( newNode );
						newNode.addNeighbour( beforeNode );
						afterNode.addNeighbour( newNode );
						newNode.addNeighbour( afterNode );
					}
					else
					{
						// inject between beforeNode and afterNode
						beforeNode.injectNode( newNode, afterNode );
					}
					newNode.addNeighbour( locNode );
					added = true;
				}
			}
		}
		return added;
	}

	/**
	 * True only for a non-null node on the expected level. Levels are compared by reference, so
	 * the node must hold the same NodeLevel instance the graph's NodeLevels returns, not just an
	 * equal one.
	 */
	private boolean checkNode( final PathNode node, final NodeLevel expectedNodeLvl,
			final String connType )
	{
		boolean valid = false;

		if ( node == null )
		{
			LOG.debug( "Skipping invalid / not found node in extension input - " + connType );
		}
		else if ( node.getLevel() != expectedNodeLvl )
		{
			LOG.debug( "Ignoring invalid node extension input - node link to different level - "
					+ connType );
		}
		else
		{
			valid = true;
		}
		return valid;
	}

	/**
	 * Adds a location node to the specified level of the node graph and links it to the nodes
	 * specified after the prefix.
	 * @param lvlMapTag the map tag of the level to add the node to
	 * @param locMapTag the map tag of the location node itself
	 * @param xPos the x location of the node
	 * @param yPos the y location of the node
	 * @param connType required node link connection type - if syntax is A then the points
	 *            specified after the prefix are used as links
	 * @return whether the location node was added or not
	 */
	public boolean addLocationA( final String lvlMapTag, final String locMapTag, final double xPos,
			final double yPos, final String connType )
	{
		// Strips "A:" so that "A:1-2, 1-3" is handled as the two-node list "1-2, 1-3".
		final String connBetween = connType.substring( connType.indexOf( ":" ) + 1 );

		return addLocation( lvlMapTag, locMapTag, xPos, yPos, connBetween );
	}

	/**
	 * Adds a location node to the specified level of the node graph and a path node connecting the
	 * location node to the node graph.
	 * @param lvlMapTag the map tag of the level to add the node to
	 * @param locMapTag the map tag of the location node itself
	 * @param xPos the x location of the node
	 * @param yPos the y location of the node
	 * @param connType required node link connection type - if syntax is N then a new node is
	 *            generated itself
	 * @return whether the location node was added or not
	 */
	public boolean addLocationN( final String lvlMapTag, final String locMapTag, final double xPos,
			final double yPos, final String connType )
	{
		// For "N(10.5, -3):1-7", splitIdx is 10, the coordinates are "10.5, -3" and the node to
		// join is "1-7".
		final int splitIdx = connType.indexOf( ":" );

		final String connToTxt = connType.substring( splitIdx + 1 );
		// The target node is looked up before the level, so an unknown node ID is reported even
		// when the level tag is also bad.
		final PathNode connToNode = _nodeGraph.getPathNodeByID( connToTxt );
		boolean added;

		if ( connToNode == null )
		{
			LOG.debug( "Skipping invalid / not found node in extension input - " + connType );
			added = false;
		}
		else
		{
			final NodeLevel nodeLvl = _nodeGraph.getNodeLevels().getNodeLevelForMapTag( lvlMapTag );

			if ( nodeLvl == null )
			{
				LOG.debug( "Skipping invalid lvlMapTag in extension input - " + lvlMapTag );
				added = false;
			}
			else
			{
				// Drops the leading "N(" and the ")" just before the colon.
				final String newNodeType = connType.substring( 2, splitIdx - 1 );
				final String[] coords = newNodeType.split( ", *" );
				if ( coords.length != 2 )
				{
					LOG.debug( "Skipping invalid coords in extension input - " + connType );
					added = false;
				}
				else
				{
					// NOTE Cannot currently check if valid within bounds

					final double x = Double.parseDouble( coords[0] );
					final double y = Double.parseDouble( coords[1] );

					final int maxNodeId = _nodeGraph.getMaxNodeNumberForLevel( nodeLvl ) + 1;
					final PathNode newPathNode = new PathNode( nodeLvl, maxNodeId, x, y, "", "",
							_nodeGraph );
					_nodeGraph.addNode( newPathNode );

					// Taken after the new path node is added, for the same reason as the derived
					// node in linkLocToClosestNodes.
					final int nextMaxNodeId = _nodeGraph.getMaxNodeNumberForLevel( nodeLvl ) + 1;
					final LocationNode locNode = new LocationNode( nodeLvl, nextMaxNodeId, locMapTag,
							_nodeGraph );
					_nodeGraph.addNode( locNode );

					// The new path node and the existing node link both ways. The location is
					// reachable only from the new path node.
					connToNode.addNeighbour( newPathNode );
					newPathNode.addNeighbour( connToNode );
					newPathNode.addNeighbour( locNode );
					added = true;
				}
			}
		}
		return added;
	}

	/**
	 * Adds a location node to the specified level of the node graph and connects it to the specified
	 * nodes.
	 * @param lvlMapTag the map tag of the level to add the node to
	 * @param locMapTag the map tag of the location node itself
	 * @param xPos the x location of the node
	 * @param yPos the y location of the node
	 * @param connType required node link connection type - comma delimited list of path node IDs
	 *            used as links
	 * @return whether the location node was added or not
	 */
	public boolean addLocation( final String lvlMapTag, final String locMapTag, final double xPos,
			final double yPos, final String connType )
	{
		// The location number is reserved up front, but the node only enters the graph once every
		// listed ID resolves.
		final NodeLevel nodeLvl = _nodeGraph.getNodeLevels().getNodeLevelForMapTag( lvlMapTag );

		boolean added;

		if ( nodeLvl == null )
		{
			LOG.debug( "Skipping invalid lvlMapTag in extension input - " + lvlMapTag );
			added = false;
		}
		else
		{
			final int maxNodeId = _nodeGraph.getMaxNodeNumberForLevel( nodeLvl ) + 1;
			final LocationNode locNode = new LocationNode( nodeLvl, maxNodeId, locMapTag, _nodeGraph );

			final String[] connTypeA = connType.split( ", *" );

			final PathNode firstNode = _nodeGraph.getPathNodeByID( connTypeA[0] );
			if ( firstNode == null )
			{
				LOG.debug( "Skipping invalid / not found node in extension input - " + connType );
				added = false;
			}
			else if ( firstNode.getLevel() != nodeLvl )
			{
				LOG.debug( "Ignoring invalid node extension input - node link to different level - "
						+ connType );
				added = false;
			}
			else
			{
				// Only the first node's level is checked; later nodes only have to exist.
				switch ( connTypeA.length )
				{
					case 1:
					{
						// just the one
						_nodeGraph.addNode( locNode );
						firstNode.addNeighbour( locNode );
						break;
					}
					case 2:
					{
						// link to both if possible
						final PathNode secondNode = _nodeGraph.getPathNodeByID( connTypeA[1] );

						if ( secondNode == null )
						{
							LOG.debug( "Skipping invalid / not found end node in extension input - "
									+ connType );
							return false;
						}
						_nodeGraph.addNode( locNode );
						firstNode.addNeighbour( locNode );
						secondNode.addNeighbour( locNode );
						break;
					}
					default:
						// link to all if possible
						final Collection<PathNode> nodes = new ArrayList<PathNode>(
								connTypeA.length );
						nodes.add( firstNode );

						// All IDs are resolved before anything is added, so one unknown ID leaves
						// the graph untouched.
						for ( int i = 1; i < connTypeA.length; i++ )
						{
							final PathNode currNode = _nodeGraph.getPathNodeByID( connTypeA[i] );
							if ( currNode == null )
							{
								LOG.debug( "Skipping due to invalid / not found node in extension input - "
										+ connType );
								return false;
							}

							nodes.add( currNode );
						}

						_nodeGraph.addNode( locNode );

						for ( final PathNode toLink : nodes )
						{
							toLink.addNeighbour( locNode );
						}

						break;
				}

				added = true;
			}
		}

		return added;
	}
}
