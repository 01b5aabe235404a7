/*
 * Groups ready-made filter instances into three named arrays for default, lift and unconstrained
 * routing.
 */
package quasalix.wf.node.path.filter;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.wf.node.path.INodeFilter;

/**
 * All defined default route filters.
 */
public final class RouteFilters {

	/**
	 * Instances are shared statically, which holds no route state because every filter class shown
	 * keeps no fields.
	 */
	public static final INodeFilter[] DEFAULT_ROUTE = new INodeFilter[] { new NoLiftsNodeFilter(), new AllNodeFilter() };
	public static final INodeFilter[] LIFT_ROUTE = new INodeFilter[] { new LiftsOnlyFilter(), new LiftsAndTravelatorNodeFilter(),
			new AccessiblePathsFilter() };
	public static final INodeFilter[] UNCONSTRAINT_ROUTE = new INodeFilter[] { new AllNodeFilter() };

	@VisibleForTesting
	RouteFilters() {
	}
}
