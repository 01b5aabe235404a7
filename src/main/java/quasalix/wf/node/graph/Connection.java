/*
 * Base for graph links read from XML attributes, each naming target nodes in ns plus optional
 * active and inactive rules. makeConnections first tests the rules against a time, then resolves
 * target and source nodes, then adds neighbour edges in the directions and level relation chosen
 * by the subclass hooks. A rule is either a start:end date range or a day-of-week list. Identity,
 * ordering and hashing use only the id.
 */
package quasalix.wf.node.graph;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.util.DateUtils;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.simpleframework.xml.Attribute;

abstract class Connection<T extends Connection<T>> implements Comparable<T>,
		Serializable {

	private static final long serialVersionUID = -7496455873252799795L;
	protected final static Logger LOG = Logger.getLogger(Connection.class);

	@Attribute(name = "id", required = true)
	@VisibleForTesting
	int _id;

	@Attribute(name = "n", required = false)
	@VisibleForTesting
	String _name;

	@Attribute(name = "ns", required = true)
	@VisibleForTesting
	String _ns;

	@Attribute(name = "active", required = false)
	@VisibleForTesting
	String _active;

	@Attribute(name = "inactive", required = false)
	@VisibleForTesting
	String _inactive;

	/**
	 * XML default before the reader fills the fields: id -1, empty name and ns, and no rules.
	 */
	public Connection() {
		this(-1, null, "");
	}

	protected Connection(final int id, final String name, final String ns) {
		this(id, name, ns, null, null);
	}

	protected Connection(final int id, final String name, final String ns,
			final String activeRule, final String inactiveRule) {
		_id = id;
		// Only the name is normalised, so a null name becomes the empty string; ns and the rules
		// are kept as given.
		_name = norm(name);
		_ns = ns;
		_active = activeRule;
		_inactive = inactiveRule;
	}

	protected static String norm(final String toNorm) {
		return toNorm == null ? "" : toNorm;
	}

	public int makeConnections(final NodeGraph nodeGraph) {
		return makeConnections(nodeGraph, new Date());
	}

	/**
	 * Returns the number of directed edges added, or 0 when a rule skips the link. When a
	 * non-blank rule let the link through, the count is negated: for example, a Link over two
	 * same-level nodes with an active rule adds 2 edges and returns -2. A rule-driven link that
	 * adds nothing also returns 0.
	 */
	public int makeConnections(final NodeGraph nodeGraph, final Date now) {
		int nofConnections = 0;
		final boolean activeVal = isLinkActive(_active, now);

		if (!activeVal) {
			LOG.debug(getLinkType() + " id '" + _id
					+ "' skipped due to un-met activity constraint - " + _active);
		} else if (isLinkInactive(_inactive, now)) {
			LOG.debug(getLinkType() + " id '" + _id
					+ "' skipped due to met inactivity constraint - "
					+ _inactive);
		} else {
			// links added because of an explicit rule report a negated count
			boolean giveNegative = false;
			if (StringUtil.isNotBlank(_active)) {
				LOG.debug(getLinkType() + " id '" + _id
						+ "' added due to met activity constraint - " + _active);
				giveNegative = true;
			}

			else if (StringUtil.isNotBlank(_inactive)) {
				LOG.debug(getLinkType()
						+ " id '"
						+ _id
						+ "' added due to un-met inactivity constraint - "
						+ _inactive);
				giveNegative = true;
			}

			final List<Node> toNodes = NodeUtils.splitToNodes(nodeGraph, _ns);
			final List<Node> fromNodes = getFromNodes(nodeGraph, toNodes);
			// Up adds source-to-target edges and down adds target-to-source edges. Same-level
			// decides whether a pair must share a level or the source's level must compare below
			// the target's.
			final boolean goUp = linksFwdUp();
			final boolean goDown = linksRevDown();
			final boolean allowSameLevel = linksSameLevel();

			for (final Node curr : fromNodes) {
				for (final Node neighbour : toNodes) {
					// Self-pairs are skipped. Without same-level, only the order whose curr level
					// compares lower qualifies, so each cross-level pair is handled once.
					if (curr != neighbour
							&& (allowSameLevel ? (curr.getLevel().compareTo(
									neighbour.getLevel()) == 0) : (curr
									.getLevel().compareTo(neighbour.getLevel()) < 0))) {
						if (goUp) {
							curr.addNeighbour(neighbour);
							nofConnections++;
						}
						if (goDown) {
							neighbour.addNeighbour(curr);
							nofConnections++;
						}
					}
				}
			}

			nofConnections = giveNegative ? -nofConnections : nofConnections;
		}
		return nofConnections;
	}

	/**
	 * returns TRUE if the link is supposed to be active at this time...
	 */
	@VisibleForTesting
	static boolean isLinkActive(final String activeTxt, final Date now) {
		boolean isActive = false;
		// A blank rule means always active. A rule containing ':' is read as a date range,
		// otherwise as days of the week.
		if (StringUtil.isNullOrBlank(activeTxt)) {
			isActive = true;
		} else {
			isActive = activeTxt.indexOf(":") >= 0 ? isActiveDateRange(
					activeTxt, now) : isActiveByDayOfWeek(activeTxt, now);
		}
		return isActive;
	}

	/**
	 * returns TRUE if the link is supposed to be in-active at this time...
	 */
	@VisibleForTesting
	static boolean isLinkInactive(final String activeTxt, final Date now) {
		boolean isInactive = false;
		// Reads the rule the same way as isLinkActive, but a blank rule means never inactive, so
		// it blocks nothing.
		if (StringUtil.isNullOrBlank(activeTxt)) {
			isInactive = false;
		} else {
			isInactive = activeTxt.indexOf(":") >= 0 ? isActiveDateRange(
					activeTxt, now) : isActiveByDayOfWeek(activeTxt, now);
		}
		return isInactive;
	}

	@VisibleForTesting
	static boolean isActiveDateRange(final String activeTxt, final Date now) {
		final String[] parts = StringUtil.trimAll(activeTxt.split(":"));
		if (parts.length == 2) {
			final Date date = now == null ? new Date() : now;
			try {
				final Date dtBefore = DateUtils.parseDateLT(parts[0]);
				final long dtAfter = DateUtils.getNearlyMidnightLT(DateUtils
						.parseDateLT(parts[1]).getTime());

				final long nowMillis = date.getTime();
				return nowMillis <= dtAfter && dtBefore.getTime() <= nowMillis;
			} catch (final ParseException e) {
				// unparseable range counts as not active
			}
		}
		return false;
	}

	@VisibleForTesting
	static boolean isActiveByDayOfWeek(final String activeTxt, final Date now) {
		final String[] parts = StringUtil.trimAll(activeTxt.split(","));
		if (parts.length > 0) {
			final Date date = now == null ? new Date() : now;
			final List<Integer> theDays = DateUtils
					.getMatchingDaysA(activeTxt);
			if (theDays.size() > 0) {
				final int today = DateUtils.getDayLT(date);
				for (final Integer activeDay : theDays) {
					if (today == activeDay.intValue()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public int compareTo(final T toComp) {
		// A null argument sorts this instance after it.
		return toComp == null ? 1 : Objects.compare(_id, toComp._id);
	}

	@Override
	public int hashCode() {
		// Matches equals, which compares only ids, so a Link and a LevelLink with the same id are
		// equal.
		return _id;
	}

	@Override
	public boolean equals(final Object other) {
		boolean same = true;
		if (other != this) {
			if (other instanceof Connection<?>) {
				same = ((Connection<?>) other)._id == this._id;
			} else {
				same = false;
			}
		}
		return same;
	}

	public int getID() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getNS() {
		return _ns;
	}

	public String getActiveRule() {
		return _active;
	}

	public String getInactiveRule() {
		return _inactive;
	}

	protected abstract boolean linksSameLevel();

	protected abstract boolean linksRevDown();

	protected abstract boolean linksFwdUp();

	protected abstract List<Node> getFromNodes(NodeGraph nodeGraph,
			List<Node> toNodes);

	protected abstract String getLinkType();
}
