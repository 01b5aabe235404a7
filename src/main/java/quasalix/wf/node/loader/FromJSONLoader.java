/*
 * Builds a NodeGraph from JSON text whose top-level object wraps all data under one root key. Each
 * section entry is wrapped as a PropertiesLoader over the JSON object and handed to LoaderHelper,
 * which adds it to one shared NodeGraphBuilder created from the metadata section. Sections are fed
 * in a fixed order: node levels, location nodes, path nodes, then level links and same-level
 * links. The builder is committed only after all of them have been added. Any JSONException is
 * logged and yields null instead of propagating.
 */
package quasalix.wf.node.loader;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.persist.PropertiesLoader;
import quasalix.common.util.StringUtil;
import quasalix.wf.node.graph.NodeGraph;
import quasalix.wf.node.graph.NodeGraphBuilder;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FromJSONLoader {
	private static final String KEY_NODEGRAPH_METADATA = "nodeGraphMetaData";
	private static final String KEY_LOCATIONNODES      = "locationNodes";
	private static final String KEY_NODELEVELS         = "nodeLevels";
	private static final String KEY_PATHNODES          = "pathNodes";
	private static final String KEY_LINKS              = "links";
	private static final String KEY_LEVELLINKS         = "levelLinks";
	private static final String KEY_ROOTOBJECT         = "ABUZZMAPDATA";

	private static final String PROP_SRC               = "JSON";

	private static final Logger LOG = Logger.getLogger(FromJSONLoader.class);

	/**
	 * Returns null when the text is null or blank, when it is not valid JSON, or when the root key
	 * is absent or holds JSON null; the first two cases are logged, the last is not.
	 */
	public static NodeGraph buildNodeGraphFromJSONTxt(final String rawJSON) {
		NodeGraph graph = null;
		if (StringUtil.isNullOrBlank(rawJSON)) {
			LOG.error("ERROR: reading in JSON file returned null graph!");
		} else {
			try {
				final JSONObject jsonObj     = new JSONObject(rawJSON);
				if (!jsonObj.isNull(KEY_ROOTOBJECT)) {
					// JSONObject: { ABUZZMAPDATA : { ... data ... } } - unpack it
					final JSONObject rootJSONObj = jsonObj.getJSONObject(KEY_ROOTOBJECT);
					graph = buildNodeGraphFromJSONRoot(rootJSONObj);
				}
			} catch (final JSONException e) {
				LOG.error("ERROR parsing JSON: "+e.getMessage(), e);
			}
		}
		return graph;
	}

	public static NodeGraph buildNodeGraphFromJSONRoot(final JSONObject rootJSONObj) {
		try {
			// Metadata, nodeLevels, locationNodes and pathNodes are read with the throwing
			// getters, so a missing one aborts the whole build with a logged error and a null
			// result; the two link arrays use optJSONArray and may be absent.
			final JSONObject ngMetaData  = rootJSONObj.getJSONObject(KEY_NODEGRAPH_METADATA);
			final PropertiesLoader fromNgMeta = JSONUtil.getPropsFromCleanedJSONObj(ngMetaData);
			final NodeGraphBuilder builder = LoaderHelper.getBuilder(fromNgMeta, PROP_SRC, LOG);

			// Levels go in before any node, the same order the XML loader enforces, where node
			// blocks are rejected until levels exist.
			final JSONArray nodeLevels = rootJSONObj.getJSONArray(KEY_NODELEVELS);
			for (int i = 0; i < nodeLevels.length(); i++) {
				final JSONObject nodeLevel = nodeLevels.getJSONObject(i);
				final PropertiesLoader fromObj = JSONUtil.getPropsFromCleanedJSONObj(nodeLevel);
				LoaderHelper.maybeAddNodeLevel(builder, fromObj, PROP_SRC, LOG);
			}

			final JSONArray locationNodes = rootJSONObj.getJSONArray(KEY_LOCATIONNODES);
			for (int i = 0; i < locationNodes.length(); i++) {
				final JSONObject locNode = locationNodes.getJSONObject(i);
				final PropertiesLoader fromObj = JSONUtil.getPropsFromCleanedJSONObj(locNode);
				LoaderHelper.maybeAddLocationNode(builder, fromObj, PROP_SRC, LOG);
			}

			final JSONArray pathNodes = rootJSONObj.getJSONArray(KEY_PATHNODES);
			for (int i = 0; i < pathNodes.length(); i++) {
				final JSONObject pNode = pathNodes.getJSONObject(i);
				final PropertiesLoader fromObj = JSONUtil.getPropsFromCleanedJSONObj(pNode);
				LoaderHelper.maybeAddPathNode(builder, fromObj, PROP_SRC, LOG);
			}

			final JSONArray levelLinks = rootJSONObj.optJSONArray(KEY_LEVELLINKS);
			if (levelLinks != null) {
				for (int i = 0; i < levelLinks.length(); i++) {
					final JSONObject levelLink = levelLinks.getJSONObject(i);
					final PropertiesLoader fromObj = JSONUtil.getPropsFromCleanedJSONObj(levelLink);
					LoaderHelper.maybeAddLevelLink(builder, fromObj, PROP_SRC, LOG);
				}
			}

			final JSONArray sameLevelLinks = rootJSONObj.optJSONArray(KEY_LINKS);
			if (sameLevelLinks != null) {
				for (int i = 0; i < sameLevelLinks.length(); i++) {
					final JSONObject linkObj = sameLevelLinks.getJSONObject(i);
					final PropertiesLoader fromObj = JSONUtil.getPropsFromCleanedJSONObj(linkObj);
					LoaderHelper.maybeAddLink(builder, fromObj, PROP_SRC, LOG);
				}
			}

			// Reached only if every section parsed; a JSONException partway through discards the
			// partly filled builder and returns null.
			builder.commit();
			return builder.getNodeGraph();

		} catch (final JSONException e) {
			LOG.error("ERROR parsing JSON: "+e.getMessage(), e);
		}
		return null;
	}

	@VisibleForTesting
	FromJSONLoader() { }
};
