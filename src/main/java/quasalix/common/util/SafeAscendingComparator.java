package quasalix.common.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A null-safe comparator for ascending order.
 *
 * Identical references compare as equal; a null first parameter yields {@link #NULL_PARAM1} and a null second
 * parameter yields {@link #NULL_PARAM2}, so that by default nulls are placed at the front when sorting.
 * Two non-null values are compared by {@link #compareNonNullAsc(Object, Object)}.
 *
 * @param <V> The type of the values being compared.
 */
public abstract class SafeAscendingComparator<V> implements Comparator<V>, Serializable
{
	/** The serial version UID field. */
	private static final long serialVersionUID = 9203418415102864211L;

	/** Null semantics for the first parameter. */
	protected static int NULL_PARAM1 = -1;
	/** Null semantics for the second parameter. */
	protected static int NULL_PARAM2 = 1;

	/**
	 * An undecorated compare method that the client needs to implement.
	 * @param o1 Object one to compare with object 2
	 * @param o2 Object 2 to compare with 1
	 * @return Ascending comparison of two non-null values.
	 * @see Comparator#compare(Object, Object)
	 */
	protected abstract int compareNonNullAsc(final V o1, final V o2);

	/**
	 * Compare returns an integer less than zero, zero, or an integer greater than zero
	 * to show that o1 < o2, o1 == o2 or o1 > o2.
	 * This implementation:
	 * <ul>
	 *   <li>checks for identity (if '==' return 0);
	 *   <li>checks for nulls (according to the contract of the class) and
	 *   <li>otherwise returns the outcome of {@link #compareNonNullAsc(Object, Object)}.
	 * </ul>
	 * @return A negative value if o1 comes before o2, a positive value if it follows, zero if they have the same position.
	 */
	@Override
	public int compare(final V o1,  final V o2)
	{
		// Identity is tested first, so two nulls give 0 and compareNonNullAsc never sees a null;
		// e.g. sorting [b, null, a] gives [null, a, b]. NULL_PARAM1 and NULL_PARAM2 are static, so
		// assigning them changes null ordering for every instance.
		return (o1 == o2) ? 0 : (o1 == null) ? NULL_PARAM1 : (o2 == null ) ? NULL_PARAM2 : compareNonNullAsc(o1, o2);
	}
}
