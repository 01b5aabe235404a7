package quasalix.common.util;

/**
 * <p>
 * The interface modelling a *one-argument* function.
 * </p><p>
 * It is intended for functional-programming lambda-style usage.
 * </p>
 *
 * @param <F> Functions argument type.
 * @param <T> Return type.
 */
public interface Function<F,T>
{
	/**
	 * Method modelling this functions single simple operation.
	 * <p>
	 * Implementing this method will allow for functional-style programming approaches to be used.
	 * </p>
	 * @param input Functions input value.
	 * @return Functions return value.
	 */
	T transform(F input);
}
