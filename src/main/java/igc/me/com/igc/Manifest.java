/*
 * Exposes the C2D_MESSAGE permission name as a constant string.
 */
package igc.me.com.igc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="igc.me.com.igc.permission.C2D_MESSAGE";
    }
}
