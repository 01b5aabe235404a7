/*
 * Graph node that adds a map tag to the level and number held by Node, and includes that tag in
 * equality.
 */
package quasalix.wf.node.graph;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.util.Objects;

public final class LocationNode extends Node {

	private static final long serialVersionUID = -9008787085124034354L;
	private final String _mapTag;

	@VisibleForTesting
	public LocationNode() {
		this(null, 0, "", null);
	}

	public LocationNode(final NodeLevel level, final int number,
			final String mapTag, final NodeGraph nodeGraph) {
		super(level, number, nodeGraph);
		_mapTag = mapTag;
	}

	public String getMapTag() {
		return _mapTag;
	}

	public String getLevelDotMapTag() {
		// Builds levelTag.mapTag, using "??" as the level part when no level is set.
		return _level == null ? "??." + _mapTag : _level.getMapTag() + "."
				+ _mapTag;
	}

	@Override
	public boolean equals(final Object other) {
		// Evaluates as (super.equals and instanceof) ? tag comparison : false.
		return super.equals(other) && other instanceof LocationNode ? Objects
				.equal(_mapTag, ((LocationNode) other)._mapTag) : false;
	}
}
