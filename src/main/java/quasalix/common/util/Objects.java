package quasalix.common.util;

import quasalix.common.annotations.VisibleForTesting;

import java.util.Collection;

/**
 * Helper class for operations re Java Objects.
 * Where appropriate allows for automatic boxing / un-boxing.
 */
public final class Objects
{
	/** Seed and multiplier used when combining hash codes. */
	private static final int prime = 31;

	/** Package-private constructor prevents construction. */
	@VisibleForTesting
	Objects()
	{
		super();
	}

	/**
	 * Helper function to return the first of two args unless it is null.
	 * @param <T> Type of arguments and return.
	 * @param first Generally accepted first choice, to receive if not null.
	 * @param second To be returned only if first is null.
	 * @return The first non-null object, so long as one of the args is not null.
	 */
	public static <T> T firstNonNull(final T first, final T second)
	{
		// Returns null when both are null.
		return first == null ? second : first;
	}

	/**
	 * A method that will attempt to compare the passed objects for equality. In the simplest sense, this method will not throw exceptions even if passed one/two null references.
	 *
	 * If the passed objects are not null then the objects equals method will be used to establish object equality.
	 *
	 * @param a First entity to be compared for equality.
	 * @param b Second entity to be compared for equality.
	 * @return True if both entities are equivalent from a value perspective or both are null, otherwise false.
	 */
	public static boolean equal(final Object a, final Object b)
	{
		// The identity test makes two nulls equal; otherwise a.equals decides, so an asymmetric
		// equals can give a different answer when the arguments are swapped.
		return (a == b) ? true : (a != null) ? a.equals(b) : false;
	}

	/**
	 * A convenience method that checks two pairs of objects for equality.
	 * @param a Object
	 * @param altA Object alternative to a.
	 * @param b Object
	 * @param altB Object alternative to b.
	 * @return True if ("a equals altA" and "b equals altB").
	 */
	public static boolean bothEqual(final Object a, final Object altA,
									final Object b, final Object altB)
	{
		return equal(a, altA) && equal(b, altB);
	}

	/**
	 * Helper to test the equality of three different elements from two different collections.
	 * @param a Object
	 * @param altA Object matching a.
	 * @param b Object
	 * @param altB Object matching b.
	 * @param c Object
	 * @param altC Object matching c.
	 * @return True if ("a equals altA" and "b equals altB" and "c equals altC").
	 */
	public static boolean allPairsEqual(final Object a, final Object altA,
										final Object b, final Object altB,
										final Object c, final Object altC)
	{
		return bothEqual(a, altA, b, altB) && equal(c, altC);
	}

	/**
	 * Helper to test the equality of four different elements from two different collections.
	 * @param a Object
	 * @param altA Object matching a.
	 * @param b Object
	 * @param altB Object matching b.
	 * @param c Object
	 * @param altC Object matching c.
	 * @param d Object
	 * @param altD Object matching d.
	 * @return True if ("a equals altA" and "b equals altB" and "c equals altC" and "d equals altD").
	 */
	public static boolean allPairsEqual(final Object a, final Object altA,
										final Object b, final Object altB,
										final Object c, final Object altC,
										final Object d, final Object altD)
	{
		return allPairsEqual(a, altA, b, altB, c, altC) && equal(d, altD);
	}

	/**
	 * A helper method to check on two collections to see whether they have the same content (same size and
	 * a contains all members of b), or both are the same reference (including both null).
	 * @param a A Collection to match for equivalence with
	 * @param b B Collection
	 * @return True only if the two collections have the same size and a contains all elements of b.
	 */
	public static boolean equalContent(final Collection<?> a, final Collection<?> b)
	{
		boolean result = false;
		if(a == b)
		{
			// Same reference, including two nulls, is equal without looking at the contents.
			result = true;
		}
		else
		{
			if((a == null) || (b == null)) result = false;
			else if(a.size() != b.size()) result = false;
			else result = a.containsAll(b);
		}
		return result;
	}

	/**
	 * Implement a method to test whether two arrays are actually referencing the same objects.
	 * @param a An array of Ts to match elements against b
	 * @param b A second array of Ts
	 * @return TRUE only if the arrays hold the same object references at each position.
	 * @param <T> Type of elements in the array.
	 */
	public static <T> boolean sameObjects(final T[] a, final T[] b)
	{
		// Starts true so the same reference, including two nulls, matches.
		boolean result = true;
		if(a != b)
		{
			if(a == null) result = false;
			else if(b == null) result = false;
			else if(a.length != b.length) result = false;
			else
			{
				for(int i=0;i<a.length;i++)
				{
					// Compares references, not equals.
					if(a[i] != b[i]) return false;
				}
			}
		}
		return result;
	}

	/**
	 * Check for equality between two longs.
	 * <br/>This is just a convenience method to align with the
	 * 		hash method included here.
	 * @param a First long
	 * @param b Second long
	 * @return TRUE iff equal.
	 */
	public static boolean equal(final long a, final long b)
	{
		return a == b;
	}

	/**
	 * Check for equality between two ints.
	 * <br/>This is just a convenience method to align with the
	 * 		hash method included here.
	 * @param a First int
	 * @param b Second int
	 * @return TRUE iff equal.
	 */
	public static boolean equal(final int a, final int b)
	{
		return a == b;
	}

	/**
	 * Check for equality between two shorts.
	 * <br/>This is just a convenience method to align with the
	 * 		hash method included here.
	 * @param a First short
	 * @param b Second short
	 * @return TRUE iff equal.
	 */
	public static boolean equal(final short a, final short b)
	{
		return a == b;
	}

	/**
	 * Check for equality between two bytes.
	 * <br/>This is just a convenience method to align with the
	 * 		hash method included here.
	 * @param a First byte
	 * @param b Second byte
	 * @return TRUE iff equal.
	 */
	public static boolean equal(final byte a, final byte b)
	{
		return a == b;
	}

	/**
	 * Compare the two supplied doubles.
	 * <br/>This is just a convenience method.
	 * @param a Left side.
	 * @param b Right side.
	 * @return -1 if a < b, 0 if equal, 1 if a > b.
	 */
	public static int compare(final double a, final double b)
	{
		// Every comparison with NaN is false, so NaN compares as 0 against any value, and -0.0
		// equals 0.0.
		return a > b ? 1 : (a < b ? -1 : 0);
	}

	/**
	 * Compare the two supplied longs.
	 * <br/>This is just a convenience method.
	 * @param a Left side.
	 * @param b Right side.
	 * @return -1 if a < b, 0 if equal, 1 if a > b.
	 */
	public static int compare(final long a, final long b)
	{
		return a > b ? 1 : (a < b ? -1 : 0);
	}

	/**
	 * Compare the two supplied ints.
	 * <br/>This is just a convenience method.
	 * @param a Left side.
	 * @param b Right side.
	 * @return -1 if a < b, 0 if equal, 1 if a > b.
	 */
	public static int compare(final int a, final int b)
	{
		// Compares rather than subtracting, so extreme values cannot wrap, e.g. Integer.MIN_VALUE
		// - 1 would come out positive.
		return a > b ? 1 : (a < b ? -1 : 0);
	}

	/**
	 * Compare the two supplied booleans.
	 * <br/>This is just a convenience method.
	 * <br/>Assumes FALSE comes before TRUE.
	 * @param a Left side.
	 * @param b Right side.
	 * @return -1 if a < b, 0 if equal, 1 if a > b.
	 */
	public static int compare(final boolean a, final boolean b)
	{
		// Orders false before true.
		return a == b ? 0 : !a ? -1 : 1;
	}


	/**
	 * Return the hash-code of the passed argument.
	 * @param a An object
	 * @return Its hash code or zero if called on a null reference.
	 */
	public static int hash(final Object a)
	{
		// Null hashes to 0, so null and an object whose hashCode is 0 contribute the same.
		return (a == null) ? 0 : a.hashCode();
	}

	/**
	 * Helper method to implement the hashcode iteration rule of thumb.
	 *
	 * <blockquote>
	 * 	By combining the individual hash codes of objects using prime numbers (i.e., multipliers constructed
	 *  from prime numbers) as we progress from one object hash code to another, this will result in a better
	 *  overall hash code calculation, wherein the risk of hash collisions with other objects is reduced.
	 * </blockquote>
	 *
	 * @param a First object to be taken into account for hashing.
	 * @param b Second object
	 * @return An int representing the hash code for the two objects.
	 */
	public static int hash(final Object a, final Object b)
	{
		// Seeded with hash(a) + 31 and multiplied by 31 per further value, which gives the same
		// result as java.util.Objects.hash(a, b), e.g. Integer 1 and 2 give (1 + 31) * 31 + 2 =
		// 994; changing the seed or order changes every hash built on it.
		final int limit = hash(a) + prime;
		return (limit * prime) + hash(b);
	}

	/**
	 * Helper method to implement the hashcode iteration rule of thumb - applies the same basic principles
	 * as the version with two elements (see that comment).
	 * @param a First object to be taken into account for hashing.
	 * @param b Second object
	 * @param c Third element
	 * @return An int representing the hash code for the three objects.
	 */
	public static int hash(final Object a, final Object b, final Object c)
	{
		final int limit = hash(a) + prime;
		// Same scheme with one more multiply by 31 per argument; int overflow wraps, which is
		// accepted for hashing.
		return ((limit * prime) + hash(b)) * prime + hash(c);
	}

	/**
	 * Helper method to implement the hashcode iteration rule of thumb - applies the same basic principles
	 * as the version with two elements (see that comment).
	 * @param a First object to be taken into account for hashing.
	 * @param b Second object
	 * @param c Third element
	 * @param d Fourth element
	 * @return An int representing the hash code for the four objects.
	 */
	public static int hash(final Object a, final Object b, final Object c, final Object d)
	{
		final int limit = hash(a) + prime;
		// Argument order matters: swapping two values generally changes the result.
		return ((((limit * prime) + hash(b)) * prime + hash(c)) * prime) + hash(d);
	}

	/**
	 * Helper method to implement the hashcode iteration rule of thumb - applies the same basic principles
	 * as the version with two elements (see that comment).
	 * @param a First object to be taken into account for hashing.
	 * @param b Second object
	 * @param c Third element
	 * @param d Fourth element
	 * @param e Fifth element
	 * @return An int representing the hash code for the five objects.
	 */
	public static int hash(final Object a, final Object b, final Object c, final Object d, final Object e)
	{
		final int limit = hash(a) + prime;
		return (((((limit * prime) + hash(b)) * prime + hash(c)) * prime) + hash(d)) * prime + hash(e);
	}

	/**
	 * Helper method to implement the hashcode iteration rule of thumb - applies the same basic principles
	 * as the version with two elements (see that comment).
	 * @param a First object to be taken into account for hashing.
	 * @param b Second object
	 * @param c Third element
	 * @param d Fourth element
	 * @param e Fifth element
	 * @param f Sixth element
	 * @return An int representing the hash code for the six objects.
	 */
	public static int hash(final Object a, final Object b, final Object c, final Object d, final Object e, final Object f)
	{
		final int limit = hash(a) + prime;
		return ((((((limit * prime) + hash(b)) * prime + hash(c)) * prime) + hash(d)) * prime + hash(e)) * prime + hash(f);
	}

	/**
	 * Helper method to implement the hashcode iteration rule of thumb - applies the same basic principles
	 * as the version with two elements (see that comment).
	 * @param a First object to be taken into account for hashing.
	 * @param b Second object
	 * @param c Third element
	 * @param d Fourth element
	 * @param e Fifth element
	 * @param f Sixth element
	 * @param g Seventh element
	 * @return An int representing the hash code for the seven objects.
	 */
	public static int hash(final Object a, final Object b, final Object c, final Object d, final Object e, final Object f, final Object g)
	{
		final int limit = hash(a) + prime;
		return (((((((limit * prime) + hash(b)) * prime + hash(c)) * prime) + hash(d)) * prime + hash(e)) * prime + hash(f)) * prime + hash(g);
	}

	/**
	 * Provides for hash generation of two longs.
	 *
	 * @param a A long to be hashed
	 * @param b Another long to be hashed
	 * @return An integer representing the hash code of the given values.
	 */
	public static int hash(final long a, final long b)
	{
		// Folds the high 32 bits into the low ones, as Long.hashCode does, e.g. 1L << 32
		// contributes 1.
		final int limit = (int) (a ^ (a >>> 32)) + prime;
		return (limit * prime) + (int) (b ^ (b >>> 32));
	}

	/**
	 * Provides for hash generation of three longs.
	 *
	 * @param a A long to be hashed
	 * @param b Another long to be hashed
	 * @param c Yet another long to be hashed
	 * @return An integer representing the hash code of the given values.
	 */
	public static int hash(final long a, final long b, final long c)
	{
		final int limit = (int) (a ^ (a >>> 32)) + prime;
		// Same seed-and-multiply scheme as the Object overloads, applied to the folded longs.
		return ((limit * prime) + (int) (b ^ (b >>> 32))) * prime + (int) (c ^ (c >>> 32));
	}

	/**
	 * Provides for hash generation of four longs.
	 *
	 * @param a A long to be hashed
	 * @param b Another long to be hashed
	 * @param c Yet another long to be hashed
	 * @param d Yet another long to be hashed
	 * @return An integer representing the hash code of the given values.
	 */
	public static int hash(final long a, final long b, final long c, final long d)
	{
		final int limit = (int) (a ^ (a >>> 32)) + prime;
		return (((limit * prime) + (int) (b ^ (b >>> 32))) * prime + (int) (c ^ (c >>> 32))) * prime + (int) (d ^ (d >>> 32));
	}

	/**
	 * Helper method checks whether two supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @return Returns true if both parameters are not null; false if either are null.
	 */
	public static boolean allNonNull(final Object one, final Object two)
	{
		// Short-circuits on the first null.
		return ((one != null) && (two != null));

	}
	/**
	 * Helper method checks whether either of two supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @return Returns true if any parameters are not null; false if both are null.
	 */
	public static boolean anyNonNull(final Object one, final Object two)
	{
		return ((one != null) || (two != null));

	}

	/**
	 * Helper method checks whether all three supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @param three And something else to check
	 * @return Returns true if all parameters are not null; false if any are null.
	 */
	public static boolean allNonNull(final Object one, final Object two, final Object three)
	{
		return ((allNonNull(one, two)) && (three != null));

	}

	/**
	 * Helper method checks whether either of three supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @param three And something else to check
	 * @return Returns true if any parameters are not null; false if all are null.
	 */
	public static boolean anyNonNull(final Object one, final Object two, final Object three)
	{
		return ((anyNonNull(one, two)) || (three != null));
	}

	/**
	 * Helper method checks whether all four supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @param three And something else to check
	 * @param four And something else to check
	 * @return Returns true if all parameters are not null; false if any are null.
	 */
	public static boolean allNonNull(final Object one, final Object two, final Object three, final Object four)
	{
		return ((allNonNull(one, two, three)) && (four != null));

	}

	/**
	 * Helper method checks whether any of the four supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @param three And something else to check
	 * @param four And something else to check
	 * @return Returns true if any parameters are not null; false if all are null.
	 */
	public static boolean anyNonNull(final Object one, final Object two, final Object three, final Object four)
	{
		// True as soon as either half holds a non-null value; with every argument null it is
		// false.
		return anyNonNull(one, two) || anyNonNull(three, four);
	}

	/**
	 * Helper method checks whether all five supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @param three And something else to check
	 * @param four And something else to check
	 * @param five And something else to check
	 * @return Returns true if all parameters are not null; false if any are null.
	 */
	public static boolean allNonNull(final Object one, final Object two, final Object three, final Object four, final Object five)
	{
		return (allNonNull(one, two, three)) && (allNonNull(four, five));

	}

	/**
	 * Helper method checks whether any of the five supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @param three And something else to check
	 * @param four And something else to check
	 * @param five And something else to check
	 * @return Returns true if any parameters are not null; false if all are null.
	 */
	public static boolean anyNonNull(final Object one, final Object two, final Object three, final Object four, final Object five)
	{
		return anyNonNull(one, two, three) || anyNonNull(four, five);
	}

	/**
	 * Helper method checks whether all six supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @param three And something else to check
	 * @param four And something else to check
	 * @param five And something else to check
	 * @param six And something else to check
	 * @return Returns true if all parameters are not null; false if any are null.
	 */
	public static boolean allNonNull(final Object one, final Object two, final Object three, final Object four, final Object five, final Object six)
	{
		return (allNonNull(one, two, three)) && (allNonNull(four, five, six));

	}

	/**
	 * Helper method checks whether any of the six supplied arguments are non null.
	 * @param one Something to check
	 * @param two Something else to check
	 * @param three And something else to check
	 * @param four And something else to check
	 * @param five And something else to check
	 * @param six And something else to check
	 * @return Returns true if any parameters are not null; false if all are null.
	 */
	public static boolean anyNonNull(final Object one, final Object two, final Object three, final Object four, final Object five, final Object six)
	{
		return anyNonNull(one, two, three) || anyNonNull(four, five, six);
	}



	/**
	 * Null-safe compareTo method.
	 * @param <T> Type of object.
	 * @param o1 First operand.
	 * @param o2 Second operand
	 * @return Like obj.compareTo(obj2) but with null semantics:
	 * 		<ul>
	 * 			<li>if both are null return 0;
	 * 			<li>if o2 is null return positive(+1);
	 * 			<li>if o1 is null return negative(-1);
	 *	</ul>
	 */
	public static <T extends Comparable<T>> int safeCompareTo(final T o1, final T o2)
	{
		// Nulls sort first; the identity test makes two nulls equal and keeps compareTo from
		// running on the same instance.
		return (o1 == o2) ? 0 : (o1 == null) ? -1 : (o2 == null ) ? 1 : o1.compareTo(o2);
	}

	/**
	 * Returns the sign of a specified number.
	 * <br/>+1 if positive
	 * <br/>0 if zero
	 * <br/>-1 if negative
	 * @param toCheck An int to be tested for a signum.
	 * @return If the number is > 0, this function will
	 * 		return +1; on the other side on the number
	 * 		line, if the number is negative, the function
	 * 		returns -1, and if the passed number is zero,
	 * 		then zero is returned.
	 */
	public static int signum(final int toCheck)
	{
		return toCheck > 0 ? 1 : (toCheck < 0 ? -1 : 0);
	}

	/**
	 * Attempt to cast the object a given type
	 * @param someObj Object to cast to the class.
	 * @param toCastTo Class object representing type to cast to.
	 * @return The cast object, or null if the object is null or cannot be cast.
	 * @param <T> The type
	 */
	public static <T> T tryCast(final Object someObj, final Class<T> toCastTo)
	{
		if(someObj != null)
		{
			try
			{
				// A mismatch throws ClassCastException, which is swallowed to return null; a
				// primitive class such as int.class never matches, so it always gives null.
				return toCastTo.cast(someObj);
			}
			catch(Exception e) {/* Swallow exception */}
		}
		return null;
	}
}
