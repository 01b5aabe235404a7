/*
 * Static helper with a single check that treats a null or zero-length object array as empty.
 */
package quasalix.common.util;

import quasalix.common.annotations.VisibleForTesting;

public final class ArrayUtils
{

    @VisibleForTesting
    ArrayUtils()
    {}

    public static <T> boolean isNullOrEmpty( T[] toCheck )
    {
        return ( toCheck == null || toCheck.length == 0 );
    }
}
