package quasalix.wf.node.graph.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.strategy.Type;
import org.simpleframework.xml.strategy.Visitor;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Simple XML visitor that drops chosen attributes from elements as they are written. Entries are
 * keyed by element name, so every element with that name is affected.
 */
public final class RemoveAttributeVisitor implements Visitor {
	/**
	 * For each instruction, add attribute names to remove during marshalling.
	 */
	private final Map<String, Collection<String>> attributesToRemove = new HashMap<String, Collection<String>>();

	/**
	 * Add an attribute to remove when encountered in an XML tree instruction.
	 * 
	 * @param forInst
	 *            tree instruction in marshalling that should remove attributes
	 * @param attrName
	 *            attribute to remove
	 */
	public void addRemoveAttr(final String forInst, final String attrName) {
		// getResult may return a new collection instead of the stored one, so the result must be
		// put back in the map.
		final Collection<String> toRemoves = getResult(forInst, attrName);
		attributesToRemove.put(forInst, toRemoves);
	}

	/**
	 * Counter for number of attributes to be removed for an instruction
	 */
	public int matchesForRemoveAttr(final String forInst) {
		// Returns 0 for an element name that was never registered.
		final Collection<String> toRemoves = attributesToRemove.get(forInst);
		return toRemoves == null ? 0 : toRemoves.size();
	}

	private Collection<String> getResult(final String forInst, final String attrName) {
		Collection<String> res = attributesToRemove.get(forInst);
		if (res == null) {
			// The first name is stored as an immutable singleton list. The second name copies it
			// into an ArrayList, and later names are added to that list. A name already present is
			// never added twice.
			res = Collections.singletonList(attrName);
		} else {
			if (1 == res.size()) {
				if (!res.contains(attrName)) {
					final Collection<String> newRes = new ArrayList<String>();
					newRes.add(res.iterator().next());
					newRes.add(attrName);
					res = newRes;
				}
			} else {
				if (!res.contains(attrName)) {
					res.add(attrName);
				}
			}
		}
		return res;
	}

	/**
	 * Reading is left unchanged; only output is filtered.
	 */
	@Override
	public void read(final Type type, final NodeMap<InputNode> node) throws Exception {
		// do nothing, here to fulfill interface requirements
	}

	@Override
	public void write(final Type type, final NodeMap<OutputNode> node) throws Exception {
		// The lookup uses the element name, not the Type.
		final Collection<String> toRemove = attributesToRemove.get(node.getName());
		if (toRemove != null) {
			for (final String removeMe : toRemove) {
				node.remove(removeMe);
			}
		}
	}
};
