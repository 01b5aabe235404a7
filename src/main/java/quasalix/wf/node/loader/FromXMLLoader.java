/*
 * Parses nodeGraph XML with SAX by switching between nested ParseHelper handlers, one per element
 * depth, using goNext on entering a child block and goUp on leaving it. All handlers share the
 * single NodeGraphBuilder field, which the root handler creates from the nodeGraph element's
 * attributes. The handlers enforce document order: a levels block only while no levels exist, then
 * nodes only once levels exist. Inside nodes, location and path node blocks need levels, and link
 * blocks need at least one node. Each leaf element's attributes are wrapped as properties and
 * passed to LoaderHelper, and parse commits the builder once the document is done.
 */
package quasalix.wf.node.loader;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.xml.FromXMLAttributesPropertiesLoader;
import quasalix.common.xml.SAXRDParser;
import quasalix.wf.node.graph.NodeGraph;
import quasalix.wf.node.graph.NodeGraphBuilder;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Handler for parsing the nodeGraph XML.
 */
public class FromXMLLoader extends SAXRDParser {
	private static final String TAG_NODE_GRAPH = "nodeGraph";
	private static final String TAG_LEVELS = "levels";
	/**
	 * Level, location, link and level-link entries all use the tag l; which kind an element
	 * becomes depends only on the handler active for the enclosing block.
	 */
	private static final String TAG_LEVEL_DEF = "l";
	private static final String TAG_NODES = "nodes";
	private static final String TAG_LOCATION_NODES = "locationNodes";
	private static final String TAG_LOCATION_DEF = "l";
	private static final String TAG_PATH_NODES = "pathNodes";
	private static final String TAG_PATH_DEF = "p";
	private static final String TAG_LINKS = "links";
	private static final String TAG_LINK_DEF = "l";
	private static final String TAG_LEVEL_LINKS = "levelLinks";
	private static final String TAG_LEVEL_LINK_DEF = "l";
	private static final String SRC_XML = "XML";

	private static final Logger LOG = Logger.getLogger(FromXMLLoader.class);

	/**
	 * Each leaf handler accepts one child tag and adds one builder entry per element, taken
	 * straight from that element's attributes.
	 */
	final ParseHelper levelDefHandler = new LeafHelper(TAG_LEVELS) {
		@Override
		public void startElement(final String elName, final Attributes attr) throws SAXException {
			checkTag(TAG_LEVEL_DEF, true, true, elName);
			LoaderHelper.maybeAddNodeLevel(bld, new FromXMLAttributesPropertiesLoader(attr), SRC_XML, LOG);
		}
	};

	final ParseHelper locationNodesHandler = new LeafHelper(TAG_LOCATION_NODES) {
		@Override
		public void startElement(final String elName, final Attributes attr) throws SAXException {
			checkTag(TAG_LOCATION_DEF, true, true, elName);
			LoaderHelper.maybeAddLocationNode(bld, new FromXMLAttributesPropertiesLoader(attr), SRC_XML, LOG);
		}
	};

	final ParseHelper pathNodesHandler = new LeafHelper(TAG_PATH_NODES) {
		@Override
		public void startElement(final String elName, final Attributes attr) throws SAXException {
			checkTag(TAG_PATH_DEF, true, true, elName);
			LoaderHelper.maybeAddPathNode(bld, new FromXMLAttributesPropertiesLoader(attr), SRC_XML, LOG);
		}
	};

	final ParseHelper levelLinksHandler = new LeafHelper(TAG_LEVEL_LINKS) {
		@Override
		public void startElement(final String elName, final Attributes attr) throws SAXException {
			checkTag(TAG_LEVEL_LINK_DEF, true, true, elName);
			LoaderHelper.maybeAddLevelLink(bld, new FromXMLAttributesPropertiesLoader(attr), SRC_XML, LOG);
		}
	};

	final ParseHelper linksHandler = new LeafHelper(TAG_LINKS) {
		@Override
		public void startElement(final String elName, final Attributes attr) throws SAXException {
			checkTag(TAG_LINK_DEF, true, true, elName);
			LoaderHelper.maybeAddLink(bld, new FromXMLAttributesPropertiesLoader(attr), SRC_XML, LOG);
		}
	};

	final ParseHelper nodesHandler = new ParseHelper() {
		@Override
		public void startElement(final String elName, final Attributes attr) throws SAXException {
			// Checked on every child start, so a nodes block is rejected outright when the builder
			// has no levels.
			failIfNoLevelsAdded();
			// Recomputed for each child: a links or levelLinks block placed before any
			// locationNodes or pathNodes block is not accepted, because the builder has no nodes
			// yet.
			final boolean linksAllowed = bld.hasAnyNodes();
			final boolean hasLevels = bld.hasLevels();
			if (checkTag(TAG_LOCATION_NODES, false, hasLevels, elName)) {
				goNext(locationNodesHandler);
			} else if (checkTag(TAG_PATH_NODES, false, hasLevels, elName)) {
				goNext(pathNodesHandler);
			} else if (checkTag(TAG_LEVEL_LINKS, false, linksAllowed, elName)) {
				goNext(levelLinksHandler);
			} else if (checkTag(TAG_LINKS, false, linksAllowed, elName)) {
				goNext(linksHandler);
			} else {
				throw new SAXException("Unexpected element "+elName);
			}
		}

		@Override
		public void endElement(final String elName) throws SAXException {
			checkEndTag(elName, TAG_NODES);
			goUp();
		}
	};

	final ParseHelper nodeGraphHandler = new ParseHelper() {
		@Override
		public void startElement(final String elName, final Attributes attr) throws SAXException {
			// While levels are missing, a levels element goes to the level handler; once levels
			// exist only nodes is expected, so a second levels block falls through to the nodes
			// check.
			if (checkTag(TAG_LEVELS, false, !bld.hasLevels(), elName)) {
				goNext(levelDefHandler);
			} else {
				checkTag(TAG_NODES, true, bld.hasLevels(), elName);
				goNext(nodesHandler);
			}
		}

		@Override
		public void endElement(final String elName) throws SAXException {
			checkEndTag(elName, TAG_NODE_GRAPH);
			// Safety - if no levels were ever added cause an error
			failIfNoLevelsAdded();
			goUp();
		}
	};

	@VisibleForTesting
	final ParseHelper docHandler = new ParseHelper() {
		@Override
		public void startElement(final String elName, final Attributes attr) throws SAXException {
			// The condition passed here is bld being null, so one loader instance takes a single
			// nodeGraph element; the builder is then set from that element's attributes.
			checkTag(TAG_NODE_GRAPH, false, bld == null, elName);
			bld = LoaderHelper.getBuilder(new FromXMLAttributesPropertiesLoader(attr), SRC_XML, LOG);
			goNext(nodeGraphHandler);
		}

		@Override
		public void endElement(final String elName) throws SAXException {
			checkEndTag(elName, "????");
		}
	};

	private NodeGraphBuilder bld = null;

	FromXMLLoader() {
		setRootHandler(docHandler);
	}

	@VisibleForTesting
	void startDocEl(final String elName) throws SAXException {
		docHandler.startElement(elName, new AttributesImpl());
	}

	void endDocEl(final String elName) throws SAXException {
		docHandler.endElement(elName);
	}

	public void failIfNoLevelsAdded() throws SAXException {
		if (bld == null || !bld.hasLevels()) {
			throw new SAXException("Expected some nodeLevels defined");
		}
	}

	/**
	 * A fresh loader per call keeps builder state from carrying over between documents; the graph
	 * is read only after commit.
	 */
	public static NodeGraph parse(final String ip) throws SAXException, IOException {
		final FromXMLLoader handler = new FromXMLLoader();
		parse(ip, handler);
		return handler.bld.commit().getNodeGraph();
	}
};
