package quasalix.common.collections;

import quasalix.common.util.Function;
import quasalix.common.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Basic operations for transforming Collections.
 */
public class CollectionUtils
{
    /**
     * One shared instance serves every type because it holds no elements and rejects writes.
     */
    private final static SortedMap<Object, Object> EMPTY_MAP = Collections.unmodifiableSortedMap(new TreeMap<Object, Object>());
    private final static SortedSet<Object> EMPTY_SET = Collections.unmodifiableSortedSet(new TreeSet<Object>());

    /**
     * Provides a default empty unmodifiable sorted map
     */
    @SuppressWarnings({ "unchecked" })
    public static <K, V> SortedMap<K, V> emptySortedMap()
    {
        return (SortedMap<K, V>) EMPTY_MAP;
    }


    /**
     * Provides a default empty unmodifiable sorted set
     */
    @SuppressWarnings({ "unchecked" })
    public static <K> SortedSet<K> emptySortedSet()
    {
        return (SortedSet<K>) EMPTY_SET;
    }


    public static <K extends Comparable<? super K>> SortedSet<K> singletonSortedSet(K val)
    {
        return Collections.unmodifiableSortedSet(new ArraySet<K>(val));
    }


    /**
     * Fewer than two elements are returned as given. Otherwise the result is a new TreeSet, so
     * elements that compare equal under comp collapse to one; a null comp means natural order.
     */
    public static <T> Collection<T> ensureOrdering(Collection<T> in, Comparator<? super T> comp)
    {
        if (in.size() >= 2)
        {
            final SortedSet<T> out = new TreeSet<T>(comp);
            out.addAll(in);
            in = out;
        }
        return in;
    }


    public static <K extends Comparable<? super K>, V> SortedMap<K, V> singletonSortedMap(K key, V val)
    {
        final TreeMap<K, V> data = new TreeMap<K, V>();
        data.put(key, val);
        return Collections.unmodifiableSortedMap(data);
    }


    /**
     * Allows a fast cast to an unmodifiable sorted set
     */
    public static <T> SortedSet<T> ensureUnmodifiable(SortedSet<T> src)
    {
        // Skips wrapping when the set already counts as unmodifiable, so no wrapper is put around
        // a wrapper.
        return !isUnmodifiable(src) ? Collections.unmodifiableSortedSet(src) : src;
    }


    /**
     * Allows a fast cast to an unmodifiable set
     */
    public static <T> Set<T> ensureUnmodifiable(Set<T> src)
    {
        return !isUnmodifiable(src) ? Collections.unmodifiableSet(src) : src;
    }


    /**
     * Allows a fast cast to an unmodifiable list
     */
    public static <T> List<T> ensureUnmodifiable(List<T> src)
    {
        return !isUnmodifiable(src) ? Collections.unmodifiableList(src) : src;
    }

    /**
     * Utility for converting a list to the best efficient format
     */
    public static <T> List<T> asList(Collection<T> src)
    {
        // Not always a copy. A List input is returned itself, so later changes to it show through.
        // One element gives an immutable singleton, and two or more give a new ArrayList.
        return isNullOrEmpty(src) ?
                    Collections.<T> emptyList() :
                        (src instanceof List ?
                            (List<T>) src :
                            (src.size() == 1 ? Collections.singletonList(src.iterator().next()) : new ArrayList<T>(src)));
    }


    /**
     * Utility for converting a list to the best efficient format, may return a richer list object
     */
    public static <T> List<T> copyAsList(Collection<T> src)
    {
        // Two or more elements always give a new ArrayList, even from a List; a one-element List
        // is returned itself.
        return isNullOrEmpty(src) ?
                    Collections.<T> emptyList() :
                        (src.size() == 1 ?
                            (src instanceof List ?
                                (List<T>) src :
                                Collections.singletonList(src.iterator().next())) :
                            new ArrayList<T>(src));
    }


    /**
     * Utility for converting a list to the best efficient format,
     * cheaper non-copy version
     */
    public static <T> List<T> asList(List<T> src)
    {
        // Only null or empty input is replaced, by the shared immutable empty list; anything else
        // is the input itself.
        return isNullOrEmpty(src) ?
            Collections.<T> emptyList() :
                src;
    }


    /**
     * Very brute force test of this property
     */
    public static boolean isUnmodifiable(Collection<?> src)
    {
        // Any class whose name contains "Unmodifiable" counts, which matches the wrappers made by
        // Collections. The empty and singleton collections from Collections have other names, so
        // they count as modifiable here.
        return src.getClass().getName().indexOf("Unmodifiable") >= 0;
    }


    /**
     * Basic checks for an empty Collection
     */
    public static boolean isNullOrEmpty(Collection<?> toTest)
    {
        return (toTest == null || toTest.isEmpty());
    }


    public static <T> boolean addNonNull(Collection<? super T> destColl, T toAdd)
    {
        // A null item is skipped and reported as not added.
        return toAdd != null ? destColl.add(toAdd) : false;
    }


    public static <T> boolean any(Collection<T> toCheck, Predicate<? super T> checkAgainst)
    {
        boolean result = false;

        // A null or empty collection, or a null predicate, gives false.
        if (!isNullOrEmpty(toCheck) && checkAgainst != null)
        {
            for (final T curr : toCheck)
            {
                if (checkAgainst.apply(curr))
                {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    public static <T> boolean any(List<T> toCheck, Predicate<? super T> checkAgainst)
    {
        boolean result = false;

        if (!isNullOrEmpty(toCheck) && checkAgainst != null)
        {
            // Indexed access avoids an iterator for lists that support fast get.
            if (toCheck instanceof RandomAccess)
            {
                final int sz = toCheck.size();
                for (int i = 0; i < sz; i++)
                {
                    final T curr = toCheck.get(i);

                    if (checkAgainst.apply(curr))
                    {
                        result = true;
                        break;
                    }
                }
            }
            else
            {
                // The cast selects the Collection overload; without it this call would resolve to
                // this method again and never end.
                result = any((Collection<T>)toCheck, checkAgainst);
            }
        }

        return result;
    }


    /**
     * Uses get(i) per element. The result is a modifiable ArrayList, or the shared immutable empty
     * list when from is null or empty.
     */
    public static <F, T> List<T> transform(List<? extends F> from, Function<F, T> conversion)
    {
        List<T> list;

        if (!isNullOrEmpty(from))
        {
            final int frSize = from.size();
            list = new ArrayList<T>(frSize);
            for (int i = 0; i < frSize; i++)
            {
                list.add(conversion.transform(from.get(i)));
            }
        }
        else
        {
            list = Collections.emptyList();
        }

        return list;
    }


    /**
     * Works a bit like the map/flatmap, transforms and filters in one pass; don't use if you plan on using wildcards
     * and accessing both lists.
     *
     * @return a list even if the input is a set!
     */
    public static <F, T> List<T> transformDropNulls(List<? extends F> from, Function<F, T> conversion)
    {
        // from must not be null, as its size is read before any emptiness check; the size serves
        // only as a capacity hint.
        return FilterUtils.transformIntoDropNulls(from, conversion, from.size(), FilterUtils.<T>getListCreator());
    }


    public static <F, T> List<T> transformDropNulls(Collection<? extends F> from, Function<F, T> conversion)
    {
        return FilterUtils.transformIntoDropNulls(from, conversion, from.size(), FilterUtils.<T>getListCreator());
    }


    public static <F, T> List<T> transform(Collection<? extends F> from, Function<F, T> conversion)
    {
        List<T> list;

        if (!isNullOrEmpty(from))
        {
            list = new ArrayList<T>(from.size());
            for (final F curr : from)
            {
                list.add(conversion.transform(curr));
            }
        }
        else
        {
            list = Collections.emptyList();
        }

        return list;
    }


    /**
     * Protected rather than private, so the class can still be subclassed.
     */
    protected CollectionUtils()
    {
        // not to be instantiated
    }
}
