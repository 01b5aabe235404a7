/*
 * Decides whether a path may step from one node to the next.
 */
package quasalix.wf.node.path;

import quasalix.wf.node.graph.Node;

public interface INodeFilter
{
   boolean allowedToTraverse( Node fromNode, Node toNode );

   String getFilterName();
}
