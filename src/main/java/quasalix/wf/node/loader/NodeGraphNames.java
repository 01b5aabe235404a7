/*
 * Holds the attribute names shared by the node graph readers and writers, grouped by element:
 * graph root, node level, location node, path node and link. Several names are reused with
 * different meanings: "id" for a level and for a link, "n" for a node id and for a link name, "t"
 * for a path node type and for a link's short type, and "ns" for both node lists. A name is
 * therefore only unambiguous together with its element.
 */
package quasalix.wf.node.loader;

/**
 * building blocks for ngRead* and ngWrite* files
 */
public final class NodeGraphNames
{

   // NG Root Element with its Attributes
   public static final String ATTR_NG_LvlTxnCOST = "levelTransitionCostInPixels";
   public static final String ATTR_ZoomTxnCOST = "zoomTransitionCostInPixels";
   public static final String ATTR_NG_PxPerMETRE = "pixelsPerMeter";
   public static final String ATTR_NG_PxPerMINUTE = "pixelsPerMinute";

   // NodeLevel Attributes
   public static final String ATTR_LEVEL_LEVEL_ID = "id";
   public static final String ATTR_LEVEL_MAP_TAG = "m";
   public static final String ATTR_LEVEL_SCALE = "s";

   // LocationNode Attributes
   public static final String ATTR_NODE_LEVEL_IDREF = "l";
   public static final String ATTR_LOCNODE_MAPTAG = "d";
   public static final String ATTR_NODE_ID = "n";

   // Pathnode attributes *****
   public static final String ATTR_PN_NODE_TYPE = "t";
   public static final String ATTR_PN_XPOS = "x";
   public static final String ATTR_PN_YPOS = "y";
   public static final String ATTR_PN_LINKED_NODES = "ns";

   // Link / LevelLink attributes
   public static final String ATTR_LINK_ID = "id";
   public static final String ATTR_LINK_NAME = "n";
   public static final String ATTR_LINK_TYPE = "type";
   /**
    * Short form of the link type; LoaderHelper.maybeAddLevelLink reads it before falling back to
    * ATTR_LINK_TYPE.
    */
   public static final String ATTR_LINK_TYPE_SHORT = "t";
   public static final String ATTR_LINK_NODES = "ns";
   public static final String ATTR_LINK_FROM_NODES = "fromNode";
   public static final String ATTR_LINK_ACTIVE_RULE = "active";
   public static final String ATTR_LINK_INACTIVE_RULE = "inactive";

   NodeGraphNames()
   {
      // no inst
   }
}
