package quasalix.common.util;

/**
 * <p>
 * The interface modelling a predicate function.
 * </p><p>
 * It is intended for functional-programming lambda-style usage.
 * </p>
 *
 * @param <T> Functions input value type, testing is typically on properties of input values.
 */
public interface Predicate<T>
{
	/**
	 * Method that implements this predicate.
	 * <p>
	 * If implementing this method - the predicate being modelled must not have any side effects.
	 * </p>
	 * @param input Functions input value.
	 * @return Functions return value.
	 */
	boolean apply(T input);
}
