// Stand-in for the ACProgressLite library's constants (cc.cloudist.acplibrary).
package cc.cloudist.acplibrary;

public final class ACProgressConstant {
    public static final int DIRECT_CLOCKWISE = 100;
}
