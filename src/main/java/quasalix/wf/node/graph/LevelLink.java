/*
 * Connection whose type letters pick the direction: 'u' adds an edge from each source to each
 * target whose level compares above it, and 'd' adds the reverse. Both letters may be set. Sources
 * come from fromNode, or from ns itself when fromNode is blank, and same-level pairs are never
 * linked.
 */
package quasalix.wf.node.graph;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.util.StringUtil;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "l")
public final class LevelLink extends Connection<LevelLink> {
	private static final long serialVersionUID = -7091998982449711423L;

	@Attribute(name = "type", required = true)
	@VisibleForTesting
	String _type;

	@Attribute(name = "fromNode", required = false)
	@VisibleForTesting
	String _fromNodes;

	/**
	 * XML default: type "ud" links both ways, and the blank fromNode falls back to ns.
	 */
	LevelLink() {
		this(-1, "", "ud", null, "");
	}

	public LevelLink(final int id, final String name, final String type,
			final String fromNodes, final String ns) {
		super(id, name, ns);
		_type = type;
		_fromNodes = fromNodes;
	}

	public LevelLink(final int id, final String name, final String type,
			final String fromNodes, final String ns, final String activeRule,
			final String inactiveRule) {
		super(id, name, ns, activeRule, inactiveRule);
		_type = type;
		_fromNodes = fromNodes;
	}

	@Override
	protected boolean linksSameLevel() {
		return false;
	}

	@Override
	protected boolean linksRevDown() {
		// The check is case-insensitive, so "D" or "ud" both enable down edges; a null type
		// throws.
		return _type.toLowerCase().contains("d");
	}

	@Override
	protected boolean linksFwdUp() {
		return _type.toLowerCase().contains("u");
	}

	@Override
	protected List<Node> getFromNodes(final NodeGraph nodeGraph,
			final List<Node> toNodes) {
		final List<Node> fromNodes;
		// A blank fromNode makes the ns nodes their own sources, linking them across their levels.
		if (StringUtil.isNullOrBlank(_fromNodes)) {
			fromNodes = toNodes;
		} else
		{
			fromNodes = NodeUtils.splitToNodes(nodeGraph, _fromNodes);
		}
		return fromNodes;

	}

	@Override
	protected String getLinkType() {
		return "link";
	}

	public String getType() {
		return _type;
	}

	public String getFromNodes() {
		return _fromNodes;
	}

}
