/*
 * Connection that links same-level nodes named in ns in the up direction only. Because sources and
 * targets are the same list, each same-level pair A, B gets both A→B and B→A.
 */
package quasalix.wf.node.graph;

import java.util.List;

import org.simpleframework.xml.Root;

@Root(name = "l")
public final class Link extends Connection<Link> {
	private static final long serialVersionUID = -6065105654232940334L;

	Link() {
	}

	public Link(final int id, final String name, final String ns) {
		super(id, name, ns);
	}

	public Link(final int id, final String name, final String ns,
			final String activeRule, final String inactiveRule) {
		super(id, name, ns, activeRule, inactiveRule);
	}

	@Override
	protected boolean linksSameLevel() {
		return true;
	}

	@Override
	protected boolean linksRevDown() {
		return false;
	}

	@Override
	protected boolean linksFwdUp() {
		return true;
	}

	@Override
	protected List<Node> getFromNodes(final NodeGraph nodeGraph,
			final List<Node> toNodes) {
		// The sources are the targets themselves.
		return toNodes;
	}

	@Override
	protected String getLinkType() {
		return "link";
	}
}
