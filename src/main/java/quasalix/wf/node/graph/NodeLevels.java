package quasalix.wf.node.graph;

import quasalix.common.collections.ArraySet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.core.Commit;

/**
 * This data bean represents the data required for a number of node levels. Each level caters for
 * different maps and can be accessed directly for speed.
 */
@Root( name = "levels" )
public final class NodeLevels implements Serializable
{
	/**
	 * Holds every level in _nodeLevelsA plus two lookup maps built from it. Only the set is
	 * serialized.
	 */
	private static final long serialVersionUID = 2961367371242340552L;

	private static final Logger LOG = Logger.getLogger( NodeLevels.class );

	/** set of all possible node levels */
	private final Set<NodeLevel> _nodeLevelsA = new ArraySet<NodeLevel>( 10 );

	/** map of all possible node levels (keyed on id). Not serialized - use _nodeLevelsA instead */
	@Transient
	private final Map<Integer, NodeLevel> _nodeLevelsByID = new HashMap<Integer, NodeLevel>();

	/** map of all possible node levels (keyed on mapTag). Not serialized - use _nodeLevelsA instead */
	@Transient
	private final Map<String, NodeLevel> _nodeLevelsByMapTag = new HashMap<String, NodeLevel>();

	/** cstr - empty */
	public NodeLevels()
	{

	}

	/**
	 * cstr - Constructs a NodeLevels object using the contents of the input collection as levels
	 * IMPL Only use when sure that no duplicate NodeLevels are in the input (e.g. serial mapTags)
	 * @param in the array list of NodeLevels to populate the instance with
	 */
	NodeLevels( @ElementList( inline = true, name = "levels" ) final List<NodeLevel> in )
	{
		// Fills only the set. The id and map-tag lookups stay empty until commit() runs.
		_nodeLevelsA.addAll( in );
	}

	/** for serialize */
	@ElementList( inline = true, name = "levels" )
	List<NodeLevel> getLevels()
	{
		// Returns a copy, so changes to the returned list do not reach the set.
		return new ArrayList<NodeLevel>( _nodeLevelsA );
	}

	/**
	 * Populates the arrays of NodeLevels with the specified level.
	 * @param id the id of the level
	 * @param mapTag the map tag of the level
	 * @param scale the scale of the level
	 */
	public void addLevel( final int id, final String mapTag, final double scale )
	{
		addLevel( id, mapTag, scale, null );
	}

	/**
	 * Populates the arrays of NodeLevels with the specified level.
	 * @param id the id of the level
	 * @param mapTag the map tag of the level
	 * @param scale the scale of the level
	 * @param nodeLevel the NodeLevel to use - may be null
	 */
	public void addLevel( final int id, final String mapTag, final double scale,
			NodeLevel nodeLevel )
	{
		final Integer forID = Integer.valueOf( id );
		// A repeated id is logged and ignored, and the first level with that id stays.
		if ( !_nodeLevelsByID.containsKey( forID ) )
		{
			if ( nodeLevel == null )
			{
				nodeLevel = new NodeLevel( id, mapTag, scale );
			}

			// Keys come from the id and mapTag arguments, not from nodeLevel, so the two must
			// agree.
			_nodeLevelsByID.put( forID, nodeLevel );
			_nodeLevelsA.add( nodeLevel );

			// A repeated map tag is only logged. The new level still replaces the old one in the
			// map-tag lookup, while both stay in the set.
			if ( _nodeLevelsByMapTag.containsKey( mapTag ) )
			{
				LOG.error( "Node level with map tag = " + mapTag + " is defined multiple times" );
			}
			_nodeLevelsByMapTag.put( mapTag, nodeLevel );
		}
		else
		{
			LOG.error( "Node level with id = " + id + " is defined multiple times" );
		}
	}

	/**
	 * Adds the specified node level to this instance, currently expects all node levels to be known
	 * before loading of multiple map displays
	 * @param nodeLevel the node level to add
	 */
	public void addLevel( final NodeLevel nodeLevel )
	{
		addLevel( nodeLevel.getLevelNumber(), nodeLevel.getMapTag(), nodeLevel.getScale(), nodeLevel );
	}

	/** hook - enables lookups to be setup on build / load */
	@Commit
	void commit()
	{
		// Rebuilds both lookups from the set. Where map tags repeat, the last one iterated wins.
		_nodeLevelsByID.clear();
		_nodeLevelsByMapTag.clear();

		for ( final NodeLevel curr : _nodeLevelsA )
		{
			_nodeLevelsByID.put( Integer.valueOf( curr.getLevelNumber() ), curr );
			_nodeLevelsByMapTag.put( curr.getMapTag(), curr );
		}
	}

	/** For iteration only - do NOT change, definitely don't clear() contents */
	public Set<NodeLevel> getLevelsA()
	{
		// Returns the live set, not a copy. Clearing it empties the levels without touching the
		// lookup maps.
		return _nodeLevelsA;
	}

	/**
	 * @param id the id of the required node level
	 * @return the NodeLevel instance for the specified id, null if not found
	 */
	public NodeLevel getNodeLevel( final int id )
	{
		final Integer forID = Integer.valueOf( id );
		return _nodeLevelsByID.get( forID );
	}

	/**
	 * @param mapTag the map tag of the required node level
	 * @return the NodeLevel instance for the specified map tag, null if not found
	 */
	public NodeLevel getNodeLevelForMapTag( final String mapTag )
	{
		return _nodeLevelsByMapTag.get( mapTag );
	}
}
