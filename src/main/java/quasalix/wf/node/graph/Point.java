package quasalix.wf.node.graph;

import quasalix.common.util.Objects;

import java.io.Serializable;

/**
 * Coordinates are public and mutable, so a Point used as a hash key must not be changed.
 */
public final class Point implements Serializable {

    private static final long serialVersionUID = -2792013018361864024L;

    public double x;
    public double y;

    /**
     * Default constructor. Creates the origin.
     */
    Point() {
        this(0.0, 0.0);
    }

    /**
     * Normal constructor.
     *
     * @param x
     *            component
     * @param y
     *            component
     */
    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Given another Point, return the difference as a Point (ie: new point with X,Y = this-input.X,Y)
     *
     * @param deleteFrom
     *            Point to be subtracted
     * @return full difference [this.x - deleteFrom.x, this.y - deleteFrom.y]
     */
    public Point subtract(Point deleteFrom) {

        return new Point(this.x - deleteFrom.x, this.y - deleteFrom.y);

    }

    /**
     * Get the length of the point's vector calculated as the distance from the point to (0,0).
     *
     * @return vector length.
     */
    public double getLength() {
        return Math.sqrt(this.x * this.x + this.y * this.y);
    }

    /**
     * Static method to get the point the fraction interp of the way from from to to. Returns from if interp is 0 or
     * less and to if interp is 1 or more.
     *
     * @param from
     *            Fixed point at parameter interp:0
     * @param to
     *            Fixed point at parameter interp:1
     * @param interp
     *            Fraction along from from (up to parameter 1 from from to to) to find the interpolation.
     *
     * @return New point interpolated.
     */
    public static Point interpolate(Point from, Point to, double interp) {

        // if 0 or less, return from
        if (interp <= 0) {
            // Returns the argument itself, not a copy, so changing the result changes from or to.
            return from;
        }

        // if >= 1, return to
        if (interp >= 1) {
            return to;
        }

        // otherwise step interp of the way from from to to
        double diffX = interp * (to.x - from.x);
        double diffY = interp * (to.y - from.y);

        return new Point(from.x + diffX, from.y + diffY);


    }

    @Override
    public int hashCode() {
        // Truncating to long keeps equal points on equal hashes. Points differing only in the
        // fraction, such as (1.2, 0) and (1.7, 0), collide.
        return Objects.hash((long) x, (long) y);
    }


    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Point)) {
            return false;
        }
        Point otherP = (Point) other;
        // The comparison is exact. 0.0 and -0.0 are equal, and a point holding NaN equals only the
        // same instance.
        if ((this.x != otherP.x) || (this.y != otherP.y)) {
            return false;
        }
        return true;
    }
}
