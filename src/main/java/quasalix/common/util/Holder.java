package quasalix.common.util;

/**
 * Simple mutable wrapper around a single value, e.g. for passing a value that a callee may replace.
 *
 * @param <T> The type of object being wrapped in this holder.
 */
public final class Holder<T>
{
	/**
	 * Public and mutable; callers read and replace the value directly.
	 */
	public T value;
	public Holder(final T initialValue)
	{
		value = initialValue;
	}
	public Holder()
	{
		this(null);
	}
}
