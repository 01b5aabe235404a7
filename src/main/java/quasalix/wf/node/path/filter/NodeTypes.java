/*
 * Holds the strings that path filters match node types against, either by identity with an exact
 * type or by a prefix check.
 */
package quasalix.wf.node.path.filter;

import quasalix.common.annotations.VisibleForTesting;

/**
 * Contains the node type prefixes and the 'String' interned static versions of the commonly used node types.
 */
public final class NodeTypes {

	public static final String TYPE_PREFIX_LIFT = "lift_";
	public static final String TYPE_PREFIX_TRAVELATOR = "trav_";
	public static final String TYPE_PREFIX_ESC = "esc_";
	public static final String TYPE_PREFIX_STAIR = "stair_";
	public static final String TYPE_PREFIX_RAMP = "ramp_";
	/**
	 * The prefixes do not overlap: rampstair_1 fails the ramp_ check, because the character after
	 * ramp is s.
	 */
	public static final String TYPE_PREFIX_RAMPSTAIR = "rampstair_";

	/**
	 * Exact types are interned so isOfType can compare them with ==, which matches only when the
	 * node's type is that same interned instance.
	 */
	public static final String TYPE_LIFT = "lift".intern();
	public static final String TYPE_TRAVELATOR = "trav".intern();
	public static final String TYPE_ESCALATOR = "esc".intern();
	public static final String TYPE_STAIR = "stair".intern();
	public static final String TYPE_RAMP = "ramp".intern();
	public static final String TYPE_ZOOM = "zoom".intern();
	public static final String TYPE_RAMPSTAIR = "rampstair".intern();

	@VisibleForTesting
	NodeTypes() {
	}
}
