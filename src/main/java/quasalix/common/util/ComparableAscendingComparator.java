/*
 * Orders Comparable values in their natural ascending order by passing compareTo's result through
 * Objects.signum. It plugs into SafeAscendingComparator, which calls compareNonNullAsc.
 */
package quasalix.common.util;

public final class ComparableAscendingComparator<V extends Comparable<V>>
    extends SafeAscendingComparator<V>
{
    /**
     *@see java.io.Serializable
     */
    private static final long serialVersionUID = -7943858817831324602L;

    @Override
    protected int compareNonNullAsc( V o1, V o2 )
    {
        return Objects.signum( o1.compareTo( o2 ) );
    }
}
