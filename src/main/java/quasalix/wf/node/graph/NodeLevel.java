package quasalix.wf.node.graph;

import quasalix.common.util.Objects;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** Data bean to hold node graph features on a map / level */
@Root( name = "l" )
public final class NodeLevel implements Comparable<NodeLevel>, Serializable
{
	/**
	 * Equality, hashing and ordering use the level number only. Map tag and scale are ignored.
	 */
	private static final long serialVersionUID = 879437342079960854L;

	/** node level id */
	@Attribute( name = "id", required = true )
	private int _levelNumber;

	/** node level map tag */
	@Attribute( name = "m", required = true )
	private String _mapTag;

	/** level scale, used with display map files */
	@Attribute( name = "s", required = false )
	private double _scale;

	/** akin to default ctor, but unset values - required by XML */
	NodeLevel()
	{
		// Placeholders that the XML attributes overwrite. normalise turns the 0 scale into 1.
		this( -1, "??", 0d );
	}

	/**
	 * normal ctor
	 * @param levelNumber level number (required)
	 * @param mapTag map tag / abbreviation used to uniquely identify level in displays (required)
	 * @param scale node scaling factor (optional)
	 */
	public NodeLevel( final int levelNumber, final String mapTag, final double scale )
	{
		_levelNumber = levelNumber;
		_mapTag = mapTag;
		_scale = scale;

		normalise();
	}

	/** ensures the map tag is non-null and the scale is set */
	private void normalise()
	{
		// A null map tag becomes an empty string.
		_mapTag = Objects.firstNonNull( _mapTag, "" );

		// Zero means unset and becomes 1. Any other value, negative included, is kept.
		if ( _scale == 0d )
		{
			_scale = 1; // assume you want the full map
		}
	}

	/**
	 * @return the levelNumber
	 */
	public int getLevelNumber()
	{
		return _levelNumber;
	}

	/**
	 * @return the mapTag
	 */
	public String getMapTag()
	{
		return _mapTag;
	}

	/**
	 * @return node level scale
	 */
	public double getScale()
	{
		return _scale;
	}

	@Override
	public int compareTo( final NodeLevel o )
	{
		// A null argument sorts before this level.
		return o == null ? 1 : Objects.compare( _levelNumber, o._levelNumber );
	}

	@Override
	public int hashCode()
	{
		return _levelNumber;
	}

	@Override
	public boolean equals( final Object other )
	{
		boolean same = true;

		if ( this == other )
		{
			same = true;
		}
		else if ( other instanceof NodeLevel )
		{
			if ( _levelNumber != ( (NodeLevel) other )._levelNumber )
			{
				same = false;
			}
		}
		else
		{
			same = false;
		}

		return same;
	}
}
