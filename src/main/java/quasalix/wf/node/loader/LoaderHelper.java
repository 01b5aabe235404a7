/*
 * Turns one property set read from a node graph file into one builder call. getBuilder first
 * creates the NodeGraphBuilder from the root metadata. Each maybeAdd* method then reads its
 * attributes with sentinel defaults (NO_ID, NO_XY_SET or the empty string) and checks them through
 * the valid* predicates. It either hands the values to the builder and returns true, or logs a
 * warning naming src and returns false. A null builder makes every maybeAdd* return false without
 * reading properties or logging.
 */
package quasalix.wf.node.loader;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.persist.PropertiesLoader;
import quasalix.common.util.StringUtil;
import quasalix.wf.node.graph.NodeGraphBuilder;

import org.apache.log4j.Logger;

/**
 * building blocks for ngRead* files
 */
public final class LoaderHelper
{

   /**
    * Default level transition cost; getBuilder falls back to the literal 100, which has the same
    * value.
    */
   @VisibleForTesting
   static final double DEFAULT_LEVELTRANSCOST = 100d;
   @VisibleForTesting
   static final double DEFAULT_MAP_SCALE = 1d;
   @VisibleForTesting
   static final double DEFAULT_PXPERMETER = 1.3686;
   @VisibleForTesting
   static final double DEFAULT_PXPERMINUTE = 109.5;
   /**
    * Sentinel that getInt returns when an id attribute is absent; the valid* checks reject it
    * along with every other negative value.
    */
   @VisibleForTesting
   static final int NO_ID = -1;
   /**
    * Sentinel for an absent x or y coordinate: the most negative finite double, so real
    * coordinates such as 0 or -5 are still accepted.
    */
   @VisibleForTesting
   static final double NO_XY_SET = -Double.MAX_VALUE;

   /**
    * @param bld
    * @param fromProps
    * @param src
    *           optional File description
    * @param log
    * @return true if added
    */
   public static boolean maybeAddNodeLevel( NodeGraphBuilder bld, PropertiesLoader fromProps, String src, Logger log )
   {
      boolean added = false;
      // With a null builder nothing is read from fromProps and nothing is logged; the method just
      // returns false.
      if ( bld != null )
      {
         final int levelNumber = fromProps.getInt( NodeGraphNames.ATTR_LEVEL_LEVEL_ID, NO_ID );
         final String mapTag = fromProps.getString( NodeGraphNames.ATTR_LEVEL_MAP_TAG, "" );
         // The scale is not validated; when the attribute is absent it is 1.
         final double scale = fromProps.getDouble( NodeGraphNames.ATTR_LEVEL_SCALE, DEFAULT_MAP_SCALE );

         // A level needs an id of zero or more and a non-blank map tag; e.g. a missing id (-1) or
         // m="" both lead to the warning branch.
         if ( validLevelNumber( levelNumber ) && validMapTag( mapTag ) )
         {
            bld.addNodeLevel( levelNumber, mapTag, scale );
            added = true;
         }
         else
         {
            // src only appears in this message; a null src prints as "null" through string
            // concatenation.
            log.warn( "Skipping node level from " + src + ": id=" + levelNumber + " m=" + mapTag + " s=" + scale );
         }
      }
      return added;
   }

   /**
    * @param bld
    * @param fromProps
    * @param src
    *           optional File description
    * @param log
    * @return true if added
    */
   public static boolean maybeAddLocationNode( NodeGraphBuilder bld, PropertiesLoader fromProps, String src, Logger log )
   {
      boolean added = false;
      if ( bld != null )
      {
         // A location node names its level through attribute l and carries its own map tag under
         // d, not under the level's m.
         final int levelNumber = fromProps.getInt( NodeGraphNames.ATTR_NODE_LEVEL_IDREF, NO_ID );
         final int nodeNumber = fromProps.getInt( NodeGraphNames.ATTR_NODE_ID, NO_ID );
         final String mapTag = fromProps.getString( NodeGraphNames.ATTR_LOCNODE_MAPTAG, "" );

         if ( validLevelAndNodeID( levelNumber, nodeNumber ) && validMapTag( mapTag ) )
         {
            bld.addLocationNode( levelNumber, nodeNumber, mapTag );
            added = true;
         }
         else
         {
            log.warn( "Skipping locationNode from " + src + ": l=" + levelNumber + " d=" + mapTag + " n=" + nodeNumber );
         }
      }
      return added;
   }

   /**
    * @param bld
    * @param fromProps
    * @param src
    *           optional File description
    * @param log
    * @return true if added
    */
   public static boolean maybeAddPathNode( NodeGraphBuilder bld, PropertiesLoader fromProps, String src, Logger log )
   {
      boolean added;
      if ( bld == null )
      {
         added = false;
      }
      else
      {
         final int levelNumber = fromProps.getInt( NodeGraphNames.ATTR_NODE_LEVEL_IDREF, NO_ID );
         final int nodeNumber = fromProps.getInt( NodeGraphNames.ATTR_NODE_ID, NO_ID );
         // Coordinates default to NO_XY_SET so that a missing x or y can be detected, while an
         // explicit 0 still passes.
         final double xPos = fromProps.getDouble( NodeGraphNames.ATTR_PN_XPOS, NO_XY_SET );
         final double yPos = fromProps.getDouble( NodeGraphNames.ATTR_PN_YPOS, NO_XY_SET );
         // Type and linked node list are optional and passed to the builder unchecked, empty when
         // absent.
         final String type = fromProps.getString( NodeGraphNames.ATTR_PN_NODE_TYPE, "" );
         final String ns = fromProps.getString( NodeGraphNames.ATTR_PN_LINKED_NODES, "" );

         if ( validLevelAndNodeID( levelNumber, nodeNumber ) && xPos != NO_XY_SET && yPos != NO_XY_SET )
         {
            bld.addPathNode( levelNumber, nodeNumber, xPos, yPos, type, ns );
            added = true;
         }
         else
         {
            log.warn( "Skipping pathNode from " + src + ": l=" + levelNumber + " n=" + nodeNumber + " x=" + xPos + " y=" + yPos + " t=" + type + " ns=" + ns );
            added = false;
         }
      }
      return added;
   }

   /**
    * @param bld
    * @param fromProps
    * @param src
    *           optional File description
    * @param log
    * @return true if added
    */
   public static boolean maybeAddLink( NodeGraphBuilder bld, PropertiesLoader fromProps, String src, Logger log )
   {
      boolean added = false;
      if ( bld != null )
      {
         final int id = fromProps.getInt( NodeGraphNames.ATTR_LINK_ID, NO_ID );
         final String name = fromProps.getOptString( NodeGraphNames.ATTR_LINK_NAME );
         final String nodes = fromProps.getString( NodeGraphNames.ATTR_LINK_NODES, "" );
         final String activeRule = fromProps.getString( NodeGraphNames.ATTR_LINK_ACTIVE_RULE, "" );
         final String inactiveRule = fromProps.getString( NodeGraphNames.ATTR_LINK_INACTIVE_RULE, "" );

         // A link is skipped when its id attribute is absent or its node list is blank; the name
         // is passed on as read, even when absent.
         if ( id == NO_ID || !StringUtil.isNotBlank( nodes ) )
         {
            log.warn( "Skipping levelLink from " + src + ": id=" + id + " n=" + name + " ns=" + nodes );
         }
         else
         {
            // The five-argument overload is used only when at least one rule is non-blank; with
            // both empty the three-argument form is called.
            if ( !StringUtil.isNullOrBlank( activeRule ) || !StringUtil.isNullOrBlank( inactiveRule ) )
            {
               bld.addLink( id, name, nodes, activeRule, inactiveRule );
            }
            else
            {
               bld.addLink( id, name, nodes );
            }

            added = true;
         }
      }
      return added;
   }

   /**
    * @param bld
    * @param fromProps
    * @param src
    *           optional File description
    * @param log
    * @return true if added
    */
   public static boolean maybeAddLevelLink( NodeGraphBuilder bld, PropertiesLoader fromProps, String src, Logger log )
   {
      boolean added = false;
      if ( bld != null )
      {
         final int id = fromProps.getInt( NodeGraphNames.ATTR_LINK_ID, NO_ID );
         final String name = fromProps.getOptString( NodeGraphNames.ATTR_LINK_NAME );

         // travelType has 2 ways
         final String maybeType = fromProps.getOptString( NodeGraphNames.ATTR_LINK_TYPE_SHORT );
         final String type;
         // The short attribute t takes precedence, and the long type attribute is read only when t
         // is absent.
         if ( maybeType != null )
         {
            type = maybeType;
         }
         else
         {
            type = fromProps.getString( NodeGraphNames.ATTR_LINK_TYPE, "" );
         }

         final String nodes = fromProps.getString( NodeGraphNames.ATTR_LINK_NODES, "" );
         final String fromNodes = fromProps.getOptString( NodeGraphNames.ATTR_LINK_FROM_NODES );
         final String activeRule = fromProps.getString( NodeGraphNames.ATTR_LINK_ACTIVE_RULE, "" );
         final String inactiveRule = fromProps.getString( NodeGraphNames.ATTR_LINK_INACTIVE_RULE, "" );

         // Unlike maybeAddLink, a level link also needs a non-blank type.
         if ( id == NO_ID || StringUtil.isNullOrBlank( type ) || StringUtil.isNullOrBlank( nodes ) )
         {
            log.warn( "Skipping levelLink from " + src + ": id=" + id + " n=" + name + " type=" + type + " ns=" + nodes );
         }
         else
         {
            // fromNodes comes from getOptString and may be null; if it or either rule is
            // non-blank, the seven-argument overload is used, otherwise the four-argument one.
            if ( !StringUtil.isNullOrBlank( fromNodes ) || !StringUtil.isNullOrBlank( activeRule ) || !StringUtil.isNullOrBlank( inactiveRule ) )
            {
               bld.addLevelLink( id, name, type, nodes, fromNodes, activeRule, inactiveRule );
            }
            else
            {
               bld.addLevelLink( id, name, type, nodes );
            }

            added = true;
         }
      }
      return added;
   }

   /**
    * create builder by loading level transition cost in pixels from file
    * 
    * @param fromNgMeta
    * @param propSrc
    *           optional, for log statements if multiple instances logged
    * 
    * @return non-null
    */
   public static NodeGraphBuilder getBuilder( final PropertiesLoader fromNgMeta, final String propSrc, final Logger log )
   {
      // Fallbacks are 100 for the level transition cost, 0 for the zoom transition cost, 1.3686
      // pixels per meter and DEFAULT_PXPERMINUTE (109.5) pixels per minute.
      final double levelTransitionCost = fromNgMeta.getDouble( NodeGraphNames.ATTR_NG_LvlTxnCOST, 100d );
      final double zoomTransitionCost = fromNgMeta.getDouble( NodeGraphNames.ATTR_ZoomTxnCOST, 0d ); // optional
      final double pxPerMeter = fromNgMeta.getDouble( NodeGraphNames.ATTR_NG_PxPerMETRE, 1.3686 );
      final double pxPerMinute = fromNgMeta.getDouble( NodeGraphNames.ATTR_NG_PxPerMINUTE, DEFAULT_PXPERMINUTE );

      log.debug( "*** INIT NODE GRAPH BUILDER: levelTransCost=" + levelTransitionCost + " pxPerMeter=" + pxPerMeter + " pxPerMin=" + pxPerMinute );
      final NodeGraphBuilder builder = new NodeGraphBuilder( levelTransitionCost, zoomTransitionCost, pxPerMeter, pxPerMinute );
      return builder;
   }

   public static boolean validLevelAndNodeID( final int levelNumber, final int nodeNumber )
   {
      return validLevelNumber( levelNumber ) && validNodeNumber( nodeNumber );
   }

   public static boolean validLevelNumber( final int levelNumber )
   {
      // Any negative id, including the NO_ID sentinel, is invalid; 0 is valid.
      return levelNumber != NO_ID && levelNumber >= 0;
   }

   public static boolean validNodeNumber( final int nodeNumber )
   {
      return nodeNumber != NO_ID && nodeNumber >= 0;
   }

   /**
    * Null, empty and blank tags are invalid, as judged by StringUtil.isNullOrBlank.
    */
   public static boolean validMapTag( final String mapTag )
   {
      return !StringUtil.isNullOrBlank( mapTag );
   }

   public static boolean validLinkNumber( final int linkNumber )
   {
      return linkNumber != NO_ID && linkNumber >= 0;
   }

   /**
    * Package-private constructor; every member of this class is static.
    */
   LoaderHelper()
   {
      // no instances
   }
}
