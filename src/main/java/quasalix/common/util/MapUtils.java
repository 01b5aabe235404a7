package quasalix.common.util;

import quasalix.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for operations re Java Maps.
 */
public final class MapUtils
{
	/** Package-private constructor prevents construction. */
	@VisibleForTesting
	MapUtils()
	{
		super();
	}

	/**
	 * Creates a map and places the supplied key+value pairs into it.
	 * Answer is never null.
	 *
	 * @param key1 The first key
	 * @param val1 The first value.
	 * @param key2 The second key
	 * @param val2 The second value.
	 * @return A new map (never null).
	 * @param <K> The key type
	 * @param <V> The value type
	 */
	public static <K,V> Map<K,V> createFrom(final K key1, final V val1,
											final K key2, final V val2)
	{
		// An equal key2 overwrites key1, leaving one entry holding val2; HashMap accepts null keys
		// and values.
		final Map<K,V> out = new HashMap<K, V>();
		out.put(key1, val1);
		out.put(key2, val2);
		return out;
	}

	/**
	 * Creates a map and places each supplied key+value pair into it
	 * for which both key and value are non-null.
	 * Answer is never null (though the map could be empty).
	 *
	 * @param key1 The first key
	 * @param val1 The first value.
	 * @param key2 The second key
	 * @param val2 The second value.
	 * @return A new map (never null), may be empty (if no pair has
	 * both key and value non-null).
	 * @param <K> The key type
	 * @param <V> The value type
	 */
	public static <K,V> Map<K,V> perhapsCreateFrom(final K key1, final V val1,
													final K key2, final V val2)
	{
		final Map<K,V> out = new HashMap<K, V>();
		// Each pair is checked on its own, so one valid pair is kept even if the other is dropped.
		if(Objects.allNonNull(key1, val1)) out.put(key1, val1);
		if(Objects.allNonNull(key2, val2)) out.put(key2, val2);
		return out;
	}
	/**
	 * Creates a map and places the supplied key+value pairs into it.
	 * Answer is never null.
	 *
	 * @param key1 The first key
	 * @param val1 The first value.
	 * @param key2 The second key
	 * @param val2 The second value.
	 * @param key3 The third key
	 * @param val3 The third value.
	 * @return A new map (never null).
	 * @param <K> The key type
	 * @param <V> The value type
	 */
	public static <K,V> Map<K,V> createFrom(final K key1, final V val1,
											final K key2, final V val2,
											final K key3, final V val3)
	{
		final Map<K,V> out = createFrom(key1, val1, key2, val2);
		// Put last, so key3 overwrites an equal key1 or key2.
		out.put(key3, val3);
		return out;
	}

	/**
	 * Add value to the map ONLY if the key is not null or empty.
	 * @param toAddTo Map to add the value to.
	 * @param key The mapping
	 * @param value The value.
	 * @return TRUE if added, false otherwise.
	 * @param <V> The value type
	 */
	public static <V> boolean addIfKeyNotEmpty(	final Map<String, ? super V> toAddTo,
													final String key, final V value)
	{
		boolean added = false;
		if(!StringUtil.isNullOrEmpty(key))
		{
			// The value may be null here; only the key is checked.
			toAddTo.put(key, value);
			added = true;
		}
		return added;
	}

	/**
	 * Add value to the map ONLY if the key is not null or empty and the value is not null.
	 * @param toAddTo Map to add the value to.
	 * @param key The mapping
	 * @param value The value.
	 * @return TRUE if added, false otherwise.
	 * @param <V> The value type
	 */
	public static <V> boolean addIfKeyValueNotEmpty(final Map<String, ? super V> toAddTo,
													final String key, final V value)
	{
		boolean added = false;
		if(!StringUtil.isNullOrEmpty(key) && value != null)
		{
			toAddTo.put(key, value);
			added = true;
		}
		return added;
	}

	/**
	 * Add value to the map ONLY if the key is not null and the value is not null.
	 * @param toAddTo Map to add the value to.
	 * @param key The mapping
	 * @param value The value.
	 * @return TRUE if added, false otherwise.
	 * @param <K> The key type
	 * @param <V> The value type
	 */
	public static <K,V> boolean addIfKeyValueNotNull(	final Map<? super K, ? super V> toAddTo,
														final K key, final V value)
	{
		boolean added = false;
		if(key != null && value != null)
		{
			toAddTo.put(key, value);
			added = true;
		}
		return added;
	}

	/**
	 *
	 * Will try and use this method in cases where we need to add to lists held in the destination
	 * rather than overwrite them.
	 *
	 * This method will not add anything to the lists, but only provide one
	 * 		i.e. it will return a new list and store this list in the passed
	 * destination map OR it will return the existing list.
	 *
	 * Any additions need to be then made by the caller by adding to the list
	 * returned.
	 * @param key Key to lookup list in existing map.
	 * @param from Map that may have the list to be extracted from
	 * @return New or existing list - possibly EMPTY.
	 * @param <K> The key type
	 * @param <V> The value type
	 */
	public static <K,V> List<V> extractList(final Map<K, List<V>> from, final K key)
	{
		// A key mapped to null counts as absent and is given a new list; the map passed in is
		// modified.
		List<V> result = from.get(key);
		if(result == null)
		{
			result = new ArrayList<V>();
			from.put(key, result);
		}
		// This is the instance held in the map, so the caller's additions appear there.
		return result;

	}

	/**
	 * Indicate whether the supplied map is either null or empty.
	 * @param toTest Map to be tested.
	 * @return True if the map is null or if map.isEmpty is true.
	 */
	public static boolean isNullOrEmpty(final Map<?, ?> toTest)
	{
		return ((toTest == null) || toTest.isEmpty());
	}

	/**
	 * Insert a value into a map at the specified position.
	 * <br/>This method helps for the case in which you have a base key
	 * 			and the key of interest is at some integer offset
	 * 			along - i.e., key1, key2 etc....
	 * <br/>Say you are editing <code>key2</code> and you want to put
	 * 		a value in at position <code>1</code>. This will then
	 * 		change the values of <code>key2, key3,...</code>
	 * <br/>The intention here is to preserve these keys but
	 * 		update the values.
	 * @param toUpdate To be updated
	 * @param baseKey The keys base.
	 * @param atPoint The point to inject the value.
	 * @param value The value to be injected.
	 * @return True if existing values had to be moved up to make room, false otherwise.
	 * @param <T> The type of the value.
	 */
	public static <T> boolean insertIntoKeySequence(final Map<String, T> toUpdate,
													final String baseKey,
													final int atPoint,
													final T value)
	{
		boolean inserted = false;
		// A negative position changes nothing and returns false.
		if(atPoint >= 0)
		{
			int index = atPoint;
			// String.valueOf turns a null base into "null", e.g. null with 2 gives "null2".
			String currKey = new StringBuilder(String.valueOf(baseKey)).append(atPoint).toString();
			// Scans up to the first free index; only the unbroken run of keys from atPoint gets
			// shifted.
			while(toUpdate.containsKey(currKey))
			{
				index++;
				currKey = new StringBuilder(String.valueOf(baseKey)).append(index).toString();
			}
			if(index == atPoint)
			{
				// We can just introduce the new bit...
				toUpdate.put(currKey, value);
			}
			else
			{
				// Move up the keys...
				while(index > atPoint)
				{
					// Move check value down one place...
					index--;
					String fromKey = new StringBuilder(String.valueOf(baseKey)).append(index).toString();
					// Shifts from the top down so nothing is overwritten before it is copied, e.g.
					// key0..key2 present and atPoint 1: key3 = key2, key2 = key1, then key1 =
					// value.
					toUpdate.put(currKey, toUpdate.get(fromKey));
					currKey = fromKey;
				}
				// Now can put the value in...
				toUpdate.put(currKey, value);
				// When the slot was free the value is stored but false is still returned.
				inserted = true;
			}
		}
		return inserted;
	}
}
