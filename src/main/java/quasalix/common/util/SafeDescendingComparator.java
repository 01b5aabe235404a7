package quasalix.common.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Null-safe comparator for descending order: a null first parameter gives +1, so by default nulls
 * sort to the end.
 */
public abstract class SafeDescendingComparator<V> implements Comparator<V>, Serializable
{
	/** The serial version UID field. */
	private static final long serialVersionUID = -3096952754259011325L;

	/** Null semantics for the first parameter. */
	protected static int NULL_PARAM1 = 1;
	/** Null semantics for the second parameter. */
	protected static int NULL_PARAM2 = -1;

	/**
	 * An undecorated compare method that the client needs to implement.
	 * @param o1 Object one to compare with object 2
	 * @param o2 Object 2 to compare with 1
	 * @return Descending comparison of two non-null values.
	 * @see Comparator#compare(Object, Object)
	 */
	protected abstract int compareNonNullDesc( final V o1, final V o2 );

	/**
	 * Compare returns an integer less than zero, zero, or an integer greater than zero
	 * to show that o1 > o2, o1 == o2 or o2 > o1.
	 * This implementation:
	 * <ul>
	 *   <li>checks for identity (if '==' return 0);
	 *   <li>checks for nulls (according to the contract of the class) and
	 *   <li>otherwise returns the outcome of {@link #compareNonNullDesc(Object, Object)}.
	 * </ul>
	 * @return A negative value if o1 comes before o2, a positive value if it follows, zero if they have the same position.
	 * @see quasalix.common.util.SafeAscendingComparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(final V o1, final V o2)
	{
		// compareNonNullDesc must itself produce the descending order, since its result is not
		// negated here; e.g. sorting [a, null, b] gives [b, a, null].
		return ( o1 == o2 ) ? 0 : (o1 == null) ? NULL_PARAM1 : (o2 == null ) ? NULL_PARAM2 : compareNonNullDesc(o1, o2);
	}
}
