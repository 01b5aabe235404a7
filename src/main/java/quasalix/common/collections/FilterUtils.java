package quasalix.common.collections;

import quasalix.common.util.Function;
import quasalix.common.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Utilities for filtering Collections
 */
public class FilterUtils
{
    /**
     * Constraints on access for factory methods to create filtered collections
     */
    public interface FilterResultsCreator<T, X extends Collection<? super T>>
    {
        /**
         * Called when exactly one result is found, so no sized collection is allocated for it.
         */
        X createSingleton(T forObj);

        /**
         * Called only when the result may hold more than one element. The filled collection is
         * then passed to makeUnmodifiable, so it must accept add; expSize is only a hint.
         */
        X createSized(int expSize);

        X makeUnmodifiable(X in);

        /**
         * Called for null or empty input and when nothing matches.
         */
        X createEmpty();
    }


    /**
     * Raw shared instance. getListCreator casts it to the caller's element type, which holds
     * because it never inspects elements.
     */
    private final static FilterResultsCreator LISTS = new FilterResultsCreator<Object,List<Object>>()
    {
        @Override
        public List<Object> createSingleton(final Object forObj)
        {
            return Collections.singletonList(forObj);
        }

        @Override
        public List<Object> createSized(final int expSize)
        {
            return new ArrayList<Object>(expSize);
        }

        /**
         * Results are always returned unmodifiable
         */
        @Override
        public List<Object> makeUnmodifiable(List<Object> in)
        {
            return Collections.unmodifiableList(in);
        }

        @Override
        public List<Object> createEmpty()
        {
            return Collections.emptyList();
        }
    };


    private final static FilterResultsCreator SETS = new FilterResultsCreator<Object,Set<Object>>()
    {
        @Override
        public Set<Object> createSingleton(final Object forObj)
        {
            return Collections.singleton(forObj);
        }

        @Override
        public Set<Object> createSized(@SuppressWarnings("unused") final int expSize)
        {
            // HashSet is built without a capacity, so expSize has no effect for sets.
            return new HashSet<Object>(); // no hint as we don't know the hash algorithm
        }

        /**
         * Results are always returned unmodifiable
         */
        @Override
        public Set<Object> makeUnmodifiable(Set<Object> in)
        {
            return Collections.unmodifiableSet(in);
        }

        @Override
        public Set<Object> createEmpty()
        {
            return Collections.emptySet();
        }
    };


    /**
     * Elements must be Comparable. The singleton is an ArraySet and larger results a TreeSet in
     * natural order, where elements comparing equal collapse to one.
     */
    private final static FilterResultsCreator<?,?> SORTEDSETS = new FilterResultsCreator<Comparable,SortedSet<Comparable>>()
    {
        @Override
        public SortedSet<Comparable> createSingleton(final Comparable forObj)
        {
            return CollectionUtils.singletonSortedSet(forObj);
        }

        @Override
        public SortedSet<Comparable> createSized(@SuppressWarnings("unused") int expSize)
        {
            return new TreeSet<Comparable>(); // no hint as we don't know the sorting algorithm
        }

        /**
         * Results are always returned unmodifiable
         */
        @Override
        public SortedSet<Comparable> makeUnmodifiable(SortedSet<Comparable> in)
        {
            return Collections.unmodifiableSortedSet(in);
        }

        @Override
        public SortedSet<Comparable> createEmpty()
        {
            return CollectionUtils.emptySortedSet();
        }
    };


    /**
     * Filters out a set of items matching the predicate and returns them in a new list.
     */
    public static <T> List<T> filterIntoList(List<T> from, Predicate<? super T> matches, int expMatches)
    {
        final FilterResultsCreator<T, List<T>> creator = getListCreator();
        return filterInto(from, matches, expMatches, creator);
    }


    /**
     * Filters out a set of items matching the predicate and returns them in a new list.
     */
    public static <T> List<T> filterCIntoList(Collection<T> from, Predicate<? super T> matches, int expMatches)
    {
        final FilterResultsCreator<T, List<T>> creator = getListCreator();
        return filterInto(from, matches, expMatches, creator);
    }


    /**
     * Filters out a set of items matching the predicate and returns them in a new tree set sorted by natural order
     * This collection remove duplicates to obvious reasons. You assume the natural comparator of the object is legitimate for eliminating ametches.
     */
    public static <T extends Comparable<? super T>> SortedSet<T> filterIntoTreeSet(List<T> from, Predicate<? super T> matches, int expMatches)
    {
        final FilterResultsCreator<T, SortedSet<T>> creator = getTreeSetCreator();
        return filterInto(from, matches, expMatches, creator);
    }


    /**
     * Filters out a set of items matching the predicate and returns them in a new tree set sorted by natural order
     * This collection remove duplicates to obvious reasons. You assume the natural comparator of the object is legitimate for eliminating ametches.
     */
    public static <T extends Comparable<? super T>> SortedSet<T> filterCIntoTreeSet(Collection<T> from, Predicate<? super T> matches, int expMatches)
    {
        final FilterResultsCreator<T, SortedSet<T>> creator = getTreeSetCreator();
        return filterInto(from, matches, expMatches, creator);
    }


    /**
     * Filters out a set of items matching the predicate and returns them in a new hash set.
     * No duplicates here by definition used.
     */
    public static <T> Set<T> filterIntoHashSet(List<T> from, Predicate<? super T> matches, int expMatches)
    {
        final FilterResultsCreator<T, Set<T>> creator = getHashSetCreator();
        return filterInto(from, matches, expMatches, creator);
    }


    /**
     * Filters out a set of items matching the predicate and returns them in a new hash set.
     * No duplicates here by definition used.
     */
    public static <T> Set<T> filterCIntoHashSet(Collection<T> from, Predicate<? super T> matches, int expMatches)
    {
        final FilterResultsCreator<T, Set<T>> creator = getHashSetCreator();
        return filterInto(from, matches, expMatches, creator);
    }


    @SuppressWarnings("unchecked")
    public static <T> FilterResultsCreator<T, List<T>> getListCreator()
    {
        return (FilterResultsCreator<T, List<T>>)LISTS;
    }


    @SuppressWarnings("unchecked")
    public static <T> FilterResultsCreator<T, Set<T>> getHashSetCreator()
    {
        return (FilterResultsCreator<T, Set<T>>)SETS;
    }


    @SuppressWarnings("unchecked")
    public static <T extends Comparable<? super T>> FilterResultsCreator<T, SortedSet<T>> getTreeSetCreator()
    {
        // Raw cast, so this one shared creator is reused for every Comparable element type.
        return (FilterResultsCreator)SORTEDSETS;
    }


    /**
     * Filters out a set of items matching the predicate and returns them in a new collection from the creator.
     *
     * @param expMatches  - the expected number of elements to match, set to zero to be ignored, helps avoid re-sizing costs.
     */
    public static <T, X extends Collection<? super T>> X filterInto(List<T> from, Predicate<? super T> matches, int expMatches, FilterResultsCreator<T, X> resultCreator)
    {
        // No match gives createEmpty and a match that is the last element gives createSingleton.
        // Anything else gives a createSized collection wrapped by makeUnmodifiable, even if it
        // ends with one element. A null from fails the RandomAccess test and reaches the
        // Collection overload, which returns createEmpty.
        X collection;

        if (from instanceof RandomAccess)
        {
            if (!CollectionUtils.isNullOrEmpty(from))
            {
                final int szFrom = from.size();

                // skip non-matching elements at start
                T match = null;

                int i;
                // Nothing is allocated while scanning for the first match, so input with no match
                // costs no collection.
                for (i = 0; i < szFrom; i++)
                {
                    final T curr = from.get(i);
                    if (matches.apply(curr))
                    {
                        match = curr;
                        break;
                    }
                }

                if (i < szFrom)
                {
                    // increase to move after the match
                    i++;
                    // Counts the elements after the match.
                    final int remaining = szFrom - i;

                    // When the match is the last element, the result is a singleton without a
                    // sized collection.
                    if (remaining > 0)
                    {
                        // over-optimise & asume match/non-match equal distribution and give hint of expected +1
                        final int initialCap = Math.min((Math.max(1, expMatches)), remaining) + 1;

                        // Capacity never exceeds remaining + 1, the match plus every later
                        // element. For example, expMatches 0 and remaining 9 give min(1, 9) + 1 =
                        // 2, while expMatches 50 and remaining 9 give 10.
                        collection = resultCreator.createSized(initialCap); // hint for excapacity +1

                        collection.add(match);

                        for (; i < szFrom; i++)
                        {
                            final T toCheck = from.get(i);
                            if (matches.apply(toCheck))
                            {
                                collection.add(toCheck);
                            }
                        }

                        collection = resultCreator.makeUnmodifiable(collection); // new, output it
                    }
                    else
                    {
                        collection = resultCreator.createSingleton(match);
                    }
                }
                else
                {
                    collection = resultCreator.createEmpty();
                }
            }
            else
            {
                collection = resultCreator.createEmpty();
            }
        }
        else
        {
            // The cast selects the Collection overload; without it the call would resolve back to
            // this method and never end.
            collection = filterInto((Collection<T>)from, matches, expMatches, resultCreator);
        }

        return collection;
    }


    /**
     * Filters out a set of items matching the predicate and returns them in a new collection from the creator.
     */
    public static <T, X extends Collection<? super T>> X filterInto(Collection<T> from, Predicate<? super T> matches, int expMatches, FilterResultsCreator<T, X> resultCreator)
    {
        // Same result shapes as the List overload, walking one iterator so each element is tested
        // once.
        X collection;

        if (!CollectionUtils.isNullOrEmpty(from))
        {
            final Iterator<T> iter = from.iterator();

            // skip non-matching elements at start
            T match = null;

            // i counts the non-matching elements skipped, so from.size() - i is the match plus
            // everything after it. For example, size 10 with the first match at position 3 gives i
            // = 3 and a cap of at most 7. expMatches 0 gives 1, with no +1 unlike the List
            // overload.
            int i = 0;
            while (iter.hasNext())
            {
                final T curr = iter.next();
                if (matches.apply(curr))
                {
                    match = curr;
                    break;
                }
                i++;
            }

            if (match != null)
            {
                // A match with nothing left after it becomes a singleton.
                if (iter.hasNext())
                {
                    // over-optimise & asume match/non-match equal distribution
                    final int initialCap = Math.min((Math.max(1, expMatches)), from.size() - i);

                    collection = resultCreator.createSized(initialCap);

                    collection.add(match);

                    while (iter.hasNext())
                    {
                        final T toCheck = iter.next();
                        if (matches.apply(toCheck))
                        {
                            collection.add(toCheck);
                        }
                    }

                    collection = resultCreator.makeUnmodifiable(collection); // new, output it
                }
                else
                {
                    collection = resultCreator.createSingleton(match);
                }
            }
            else
            {
                collection = resultCreator.createEmpty();
            }
        }
        else
        {
            collection = resultCreator.createEmpty();
        }

        return collection;
    }

    /**
     * Works a bit like the map/flatmap, transforms and filters in one pass; don't use if you plan on using wildcards
     * and accessing both lists.
     */
    public static <F, T, X extends Collection<? super T>> X transformIntoDropNulls(Collection<F> from, Function<? super F, T> transform, int expMatches, FilterResultsCreator<T, X> resultCreator)
    {
        // Null elements are skipped without calling transform, and null results are dropped. Two
        // results are needed before a sized collection is made; one gives createSingleton and none
        // gives createEmpty.
        X collection;

        if (!CollectionUtils.isNullOrEmpty(from))
        {
            final Iterator<F> iter = from.iterator();

            // skip elements at start that give no result
            T firstMatch = null;

            int i = 0;

            while (iter.hasNext())
            {
                final F curr = iter.next();
                if (curr != null)
                {
                    final T conv = transform.transform(curr);
                    if (conv != null)
                    {
                        firstMatch = conv;
                        break;
                    }
                }
                // i counts only elements that gave no result, before and between the first two
                // results.
                i++;
            }

            if (firstMatch != null)
            {
                T secondMatch = null;

                while (iter.hasNext())
                {
                    final F curr = iter.next();
                    if (curr != null)
                    {
                        final T conv = transform.transform(curr);
                        if (conv != null)
                        {
                            secondMatch = conv;
                            break;
                        }
                    }
                    i++;
                }

                if (secondMatch != null)
                {
                    // over-optimise & asume match/non-match equal distribution and give hint of expected +1
                    final int initialCap = Math.max(2, Math.min((Math.max(0, expMatches)), from.size() - i + 1));

                    // Capacity is at least 2 for the two results in hand and at most from.size() -
                    // i + 1, one more than the most results possible. For example, size 10 with
                    // results at the first two positions gives i = 0: expMatches 0 gives 2, 5
                    // gives 5 and 20 gives 11.
                    collection = resultCreator.createSized(initialCap); // hint for excapacity +1

                    collection.add(firstMatch);
                    collection.add(secondMatch);

                    while (iter.hasNext())
                    {
                        final F toCheck = iter.next();
                        if (toCheck != null)
                        {
                            final T conv = transform.transform(toCheck);
                            if (conv != null)
                            {
                                collection.add(conv);
                            }
                        }
                    }

                    collection = resultCreator.makeUnmodifiable(collection); // new, output it
                }
                else
                {
                    collection = resultCreator.createSingleton(firstMatch);
                }
            }
            else
            {
                collection = resultCreator.createEmpty();
            }
        }
        else
        {
            collection = resultCreator.createEmpty();
        }

        return collection;
    }

    /**
     * Works a bit like the map/flatmap, transforms and filters in one pass; don't use if you plan on using wildcards
     * and accessing both lists.
     */
    public static <F, T, X extends Collection<? super T>> X transformIntoDropNulls(List<F> from, Function<? super F, T> transform, int expMatches, FilterResultsCreator<T, X> resultCreator)
    {
        X collection;

        // Same rules as the Collection overload, using indexed access where the list supports it.
        if (from instanceof RandomAccess)
        {
            if (!CollectionUtils.isNullOrEmpty(from))
            {
                T firstMatch = null;
                int i;
                final int szFrom = from.size();

                // skip elements at start that give no result
                for (i = 0; i < szFrom; i++)
                {
                    final F curr = from.get(i);
                    if (curr != null)
                    {
                        final T conv = transform.transform(curr);
                        if (conv != null)
                        {
                            firstMatch = conv;
                            break;
                        }
                    }
                }

                if (firstMatch != null)
                {
                    T secondMatch = null;
                    // Steps past the first result before looking for the second.
                    i++;

                    for (; i < szFrom; i++)
                    {
                        final F curr = from.get(i);
                        if (curr != null)
                        {
                            final T conv = transform.transform(curr);
                            if (conv != null)
                            {
                                secondMatch = conv;
                                break;
                            }
                        }
                    }

                    if (secondMatch != null)
                    {
                        // over-optimise & asume match/non-match equal distribution and give hint of expected +1
                        final int initialCap = Math.max(2, Math.min((Math.max(0, expMatches)), szFrom - i + 1));

                        // Here i is the index of the second result, so szFrom - i + 1 is one more
                        // than the elements from there on. For example, szFrom 10 with the second
                        // result at index 1 gives a cap of 2 for expMatches 0, 5 for 5 and 10 for
                        // 20.
                        collection = resultCreator.createSized(initialCap); // hint for excapacity +1

                        collection.add(firstMatch);
                        collection.add(secondMatch);

                        // increase to move after the match
                        i++;
                        for (; i < szFrom; i++)
                        {
                            final F toCheck = from.get(i);
                            if (toCheck != null)
                            {
                                final T conv = transform.transform(toCheck);
                                if (conv != null)
                                {
                                    collection.add(conv);
                                }
                            }
                        }

                        collection = resultCreator.makeUnmodifiable(collection); // new, output it
                    }
                    else
                    {
                        collection = resultCreator.createSingleton(firstMatch);
                    }
                }
                else
                {
                    collection = resultCreator.createEmpty();
                }
            }
            else
            {
                collection = resultCreator.createEmpty();
            }
        }
        else
        {
            // The cast selects the Collection overload; without it the call would resolve back to
            // this method and never end.
            collection = transformIntoDropNulls((Collection<F>)from, transform, expMatches, resultCreator);
        }

        return collection;
    }


    /**
     * Protected rather than private, so the class can still be subclassed.
     */
    protected FilterUtils()
    {
    	// this class is not to be instantiated
    }
}
