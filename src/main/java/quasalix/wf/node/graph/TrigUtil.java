package quasalix.wf.node.graph;

import quasalix.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public final class TrigUtil {

	/**
	 * Tolerance in pixels for the bounding test in isPointOnLineSegment.
	 */
	private static final double LINE_SEGMENT_BOUNDING_PRECISION = 0.001;

	private static final double NINETY_DEG = 90d;

	protected final static Logger LOG = Logger.getLogger(TrigUtil.class);

	public static final Point ORIGIN = new Point(0, 0);

	
	/**
	 * Convert radians to degrees (note: this method will not clamp -2PI-2PI range to -PI-PI).
	 */
	public static double radiansToDegrees( double radians )
	{

		return 180 * radians / Math.PI;
	}
	
	/**
	 * Convert degrees to radians (note, this will not clamp -180-180 to the angles most commonly used (0-360) colloquially)
	 */
	public static double degreesToRadians( double degrees  )
	{

		return Math.PI * degrees / 180;
	}

	/**
	 * Given an angle in degrees, rotate the angle such that it is between zero (inclusive) and 360 (exclusive).
	 * <p>
	 * <b>This function is NOT modular arithmatic:</b><br>
	 * <code>normalizeDegrees360(x) <> x % 360d </code><br>
	 * <i>ie: In C/Java: (x % 360d) != normalizeDegrees360(x)</i>
	 * <p>
	 * Remember that using modulo arithmetic, negative numbers curve down towards zero, and the range [0,-360) gets
	 * mapped to itself.
	 * 
	 * @param degrees
	 *            The degrees to be normalised
	 * @return Normalised degrees over range [0, 360)
	 */
	public static double normalizeDegrees360( double degrees )
	{
		// Examples: 725 becomes 5 and -30 becomes 330. Each loop pass removes one full turn.
		while( degrees >= 360 )
		{
			degrees -= 360;
		}

		while( degrees < 0 )
		{
			degrees += 360;
		}

		return degrees;
	}

	/**
	 * Given an angle in degrees, rotate the angle such that it is between -180(inclusive) and 180 (exclusive).
	 * <p>
	 * 
	 * @param degrees
	 *            The degrees to be normalised
	 * @return Normalised degrees over range [-180, 180)
	 */
	public static double normalizeDegrees180( double degrees )
	{

		// Examples: 180 becomes -180, 190 becomes -170 and -190 becomes 170.
		while( degrees >= 180 )
		{
			degrees -= 360;
		}

		while( degrees < -180 )
		{
			degrees += 360;
		}

		return degrees;
	}

	/**
	 * Calculate the direct distance from point a to b in pixels
	 */
	public static double distance( Point a, Point b )
	{

		double deltaX = a.x - b.x;
		double deltaY = a.y - b.y;
		return Math.sqrt( deltaX * deltaX + deltaY * deltaY );
	}

	/**
	 * Calculate the angle of tri abc at point a.
	 * <p>
	 * This is useful to determine the angle around a point between the point coming from b, and c. So if you have
	 * <pre>
	 *    
	 *  /a
	 * c  \
	 *     b
	 * </pre>
	 * <p>
	 * <code>calcAngleAtPointA( a, b, c );</code> will give the negated answer of: <code>calcAngleAtPointA( a, c, b );</code>.
	 */
	public static double calcAngleAtPointA( Point a, Point b, Point c )
	{

		// a must differ from b and c, since a zero length gives NaN components. The result is in
		// radians within (-2π, 2π), so callers normalise it.
		double sideAC = distance( a, c );
		double sideAB = distance( a, b );

		Point v1 = new Point( ( c.x - a.x ) / sideAC, ( c.y - a.y ) / sideAC );
		Point v2 = new Point( ( b.x - a.x ) / sideAB, ( b.y - a.y ) / sideAB );

		// if atan2 measures positive in counter-clockwise and y is facing down increasing towards bottom, then it must measure positive in clockwise
		return Math.atan2( v2.y, v2.x ) - Math.atan2( v1.y, v1.x );
	}

	/**
	 * Zero counts as positive; the intersection formula relies on this for horizontal lines.
	 */
	public static double sign(double x){ return (x < 0)?-1:1;}

	/**
	 * Given a line ab. Find the point on the line a->b from x at right angle.
	 * <p>
	 * Valid if and only if:<br>
	 * angle between ab and ax is +/-90deg (both ways)<br>
	 * angle between ba and bx is +/-90deg (both ways)<br>
	 */
	public static Point interpolateToPointAtRightAngle( Point a, Point b, Point x )
	{
		return interpolateToPointAtRightAngle(a, b, x, 0);
	}

	/**
	 * Given a line ab. Find the point on the line a->b from x at right angle.
	 * <p>
	 * Valid if and only if:<br>
	 * angle between ab and ax is +/-90deg (both ways)<br>
	 * angle between ba and bx is +/-90deg (both ways)<br>
	 * 
	 * @param roundTo
	 *         rounding step in pixels, 0 == no rounding
	 **/
	public static Point interpolateToPointAtRightAngle( Point a, Point b, Point x, double roundTo )
	{

		double angle = calcAngleAtPointA( a, b, x );
		double normedAngle = normalizeDegrees180( radiansToDegrees( angle ) );

		// More than 90 degrees at a means the foot of the perpendicular lies before a, so the
		// result is clamped to a. The same test at b clamps to b.
		if( Math.abs( normedAngle ) > NINETY_DEG )
		{
			return a;
		}

		double revAngle = calcAngleAtPointA( b, a, x );
		double normedRevAngle = normalizeDegrees180( radiansToDegrees( revAngle ) );

		if( Math.abs( normedRevAngle ) > NINETY_DEG )
		{
			return b;
		}

		double distAX = distance( a, x );
		double distAB = distance( a, b );

		// Projection of ax onto ab. Example: a (0,0), b (10,0) and x (3,4) give distAX 5, cosine
		// 0.6, alongAB 3 and fraction 0.3, so the result is (3,0).
		double alongAB = distAX * Math.cos( angle );

		// Round to the nearest multiple of roundTo, measured from the nearer end
		if (roundTo > 0){
			// Example with roundTo 2, a (0,0), b (10,0) and x (7,1): x is nearer b, so the
			// distance 3 from b rounds to 4 and alongAB becomes 6. Both values are non-negative
			// here, so the long cast rounds half up.
			if (2*distAX > distAB){
				alongAB = (long)((distAB - alongAB) / roundTo + 0.5) * roundTo;
				alongAB = distAB - alongAB;
			} else {
				alongAB = (long)(alongAB / roundTo + 0.5) * roundTo;
			}
		}

		double fraction = alongAB / distAB;

		return Point.interpolate( a, b, fraction );
	}


	/** Finds the points of intersection between a line segment and a circle.
	 *  If no intersection lies on the segment and both ends of the segment are outside the circle,
	 *  the end nearer to the circle origin is returned instead.
	 * @param linePoint1 Start of the line segment
	 * @param linePoint2 End of the line segment
	 * @param circleOrigin Origin of the circle
	 * @param circleRadius Radius of the circle
	 * @return the intersection points on the segment, or the nearer end point as described above
	 */
	public static List<Point> findIntersectionPointsOrClosestIfSegmentOutside(Point linePoint1, Point linePoint2, Point circleOrigin, double circleRadius) {

		// The helper works on a circle centred at the origin, so the segment is shifted here and
		// the results are shifted back below.
		Point linePoint1Transform = new Point(linePoint1.x - circleOrigin.x, linePoint1.y - circleOrigin.y);
		Point linePoint2Transform = new Point(linePoint2.x - circleOrigin.x, linePoint2.y - circleOrigin.y);

		List<Point> intersectionPointsA = findIntersectionPointsCircleAtOrigin(linePoint1Transform, linePoint2Transform, circleRadius);
		// At least 1, because the fallback below may add one end point.
		List<Point> intersectionsPointsOnLineA = new ArrayList<Point>(Math.max(1, intersectionPointsA.size()));

		if (!intersectionPointsA.isEmpty()) {

			for (Point curr : intersectionPointsA) {
				// The helper creates these points fresh, so shifting them in place touches no
				// caller data.
				curr.x += circleOrigin.x;
				curr.y += circleOrigin.y;
			}

			for (Point p : intersectionPointsA) {
				if (isPointOnLineSegment(linePoint1, linePoint2, p)) {

					intersectionsPointsOnLineA.add(p);
				}
			}
		}

		// With no hit on the segment, the nearer end is returned only when both ends lie outside
		// the circle; otherwise the list stays empty. Equal distances pick linePoint2.
		if (intersectionsPointsOnLineA.isEmpty()) {

			double d1 = distance(circleOrigin, linePoint1);
			double d2 = distance(circleOrigin, linePoint2);

			if (d1 > circleRadius && d2 > circleRadius) {

				LOG.warn("Not on line, but segment too far away, adding node");
				if (d1 < d2) {

					intersectionsPointsOnLineA.add(linePoint1);
				} else {

					intersectionsPointsOnLineA.add(linePoint2);
				}
			}
		}

		return intersectionsPointsOnLineA;
	}

	/**
	 * Finds the points of intersection between a line and a circle (at (0,0)).
	 *
	 * <p> Uses the standard line-circle intersection formula; if the discriminant is >= 0 the roots are real.
	 */
	private static List<Point> findIntersectionPointsCircleAtOrigin(Point linePoint1, Point linePoint2, double circleRadius) {

		double dX, dY, dR, D, discriminant;

		dX = linePoint2.x - linePoint1.x;
		dY = linePoint2.y - linePoint1.y;
		// Intersects the infinite line; isPointOnLineSegment restricts the results to the segment
		// afterwards. Example: (-5,0) to (5,0) with radius 3 gives dX 10, dY 0, dR 10, D 0 and
		// discriminant 900, so the roots are (3,0) and (-3,0).
		dR = Math.sqrt(Math.pow(dX, 2) + Math.pow(dY, 2));
		D = linePoint1.x * linePoint2.y - linePoint2.x * linePoint1.y;

		double dRSquared = Math.pow(dR, 2);
		discriminant = Math.pow(circleRadius, 2) * dRSquared - Math.pow(D, 2);

		if (discriminant < 0.0) {

			return Collections.emptyList();
		} else {

			double sqrtDiscrim = Math.sqrt(discriminant);
			double x_1 = (D * dY + sign(dY) * dX * sqrtDiscrim) / dRSquared;
			double x_2 = (D * dY - sign(dY) * dX * sqrtDiscrim) / dRSquared;
			double y_1 = (-D * dX + Math.abs(dY) * sqrtDiscrim) / dRSquared;
			double y_2 = (-D * dX - Math.abs(dY) * sqrtDiscrim) / dRSquared;

			// Exactly zero means a tangent with one point; otherwise there are two.
			if (discriminant == 0.0) {

				return Collections.singletonList(new Point(x_1, y_1));
			} else {

				return Arrays.asList(new Point(x_1, y_1), new Point(x_2, y_2));
			}
		}
	}

	/**
	 * Check whether a point lies on a line segment
	 * @param lineStartPoint Start of the line segment
	 * @param lineEndPoint End of the line segment
	 * @param linePoint The point which may be on the segment
	 * @return True if on line segment, else false
	 */
	private static boolean isPointOnLineSegment(Point lineStartPoint, Point lineEndPoint, Point linePoint) {

		// Tests only that the point lies within the segment's bounding box, widened by the
		// tolerance, in either direction. The point is assumed to lie on the line already.
		return ((lineStartPoint.x - LINE_SEGMENT_BOUNDING_PRECISION <= linePoint.x && linePoint.x <= lineEndPoint.x + LINE_SEGMENT_BOUNDING_PRECISION) ||
				(lineStartPoint.x + LINE_SEGMENT_BOUNDING_PRECISION >= linePoint.x && linePoint.x >= lineEndPoint.x - LINE_SEGMENT_BOUNDING_PRECISION)) &&
				((lineStartPoint.y - LINE_SEGMENT_BOUNDING_PRECISION <= linePoint.y && linePoint.y <= lineEndPoint.y + LINE_SEGMENT_BOUNDING_PRECISION) ||
				(lineStartPoint.y + LINE_SEGMENT_BOUNDING_PRECISION >= linePoint.y && linePoint.y >= lineEndPoint.y - LINE_SEGMENT_BOUNDING_PRECISION));
	}

	@VisibleForTesting
	TrigUtil() {
	}
}
