/*
 * Keeps a set of naturally ordered elements in a list that is re-sorted after every insertion, so
 * membership tests and range lookups can use binary search. Each insertion path checks for an
 * equal element first, keeping the list free of duplicates. Head, sub and tail sets are copies
 * built through the collection constructor, so later changes to either set do not reach the other.
 */
package quasalix.common.collections;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedSet;

public class ArraySet<E extends Comparable<? super E>> extends AbstractSet<E> implements Serializable, SortedSet<E>
{
    private static final long serialVersionUID = -3315481900212447584L;
    /**
     * Sorted ascending by natural order at all times; contains, first, last and the range methods
     * all rely on this.
     */
    private final List<E> backing;

    /**
     * Backed by a fixed-size singleton list, so adding a different element or removing one throws
     * UnsupportedOperationException.
     */
    public <T extends E> ArraySet(T singleton)
    {
        this(Collections.singletonList(singleton), true);
    }

    public ArraySet(@SuppressWarnings("unused") int sz)
    {
        this(new ArrayList<E>(sz), true);
    }

    /**
     * Duplicates in the array are dropped, and the list is sorted once after all elements are
     * added.
     */
    @SuppressWarnings("boxing")
    public <T extends E> ArraySet(T[] from)
    {
        this(from.length);

        addAll(Arrays.asList(from));
    }

    @SuppressWarnings("boxing")
    public <T extends E> ArraySet(Collection<T> from)
    {
        this(new ArrayList<E>(from.size()), true);
        addAll(from);
    }

    private ArraySet(List<E> backing, @SuppressWarnings("unused") boolean ctor)
    {
        this.backing = backing;
    }

    /**
     * Returns false for an element already present; otherwise appends it and re-sorts the whole
     * list.
     */
    @Override
    public boolean add(E toAdd)
    {
        boolean result;

        if (!contains(toAdd))
        {
            backing.add(toAdd);
            Collections.sort(backing);
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    @Override
    public Iterator<E> iterator()
    {
        return backing.iterator();
    }

    @Override
    public int size()
    {
        return backing.size();
    }

    /**
     * Null signals natural ordering, matching the comparator-less sort used on insertion.
     */
    @Override
    public Comparator<? super E> comparator()
    {
        return null;
    }

    @Override
    public E first()
        throws NoSuchElementException
    {
        checkNotEmpty();

        return backing.get(0);
    }

    private void checkNotEmpty()
        throws NoSuchElementException
    {
        if (backing.isEmpty())
        {
            throw new NoSuchElementException("Empty set");
        }
    }

    @Override
    public E last()
    {
        checkNotEmpty();

        return backing.get(backing.size() - 1);
    }

    /**
     * Each item is checked with a linear equals search because the list is only re-sorted after
     * the loop, leaving newly appended items unsorted until then; one sort covers the whole batch.
     */
    @Override
    public boolean addAll(Collection<? extends E> items)
    {
        boolean added = false;

        for (E toAdd : items)
        {
            if (!backing.contains(toAdd))
            {
                backing.add(toAdd);
                added = true;
            }
        }

        boolean result;

        if (added)
        {
            Collections.sort(backing);
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    @Override
    public void clear()
    {
        backing.clear();
    }

    /**
     * Null is reported absent without searching; any other object is cast to the element type for
     * the binary search.
     */
    @Override
    public boolean contains(Object obj)
    {
        boolean result = false;

        if (obj != null)
        {
            @SuppressWarnings("unchecked")
            final int matchIdx = Collections.binarySearch(backing, (E) obj);
            if (matchIdx >= 0)
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean remove(Object toRemove)
    {
        return (toRemove != null ? backing.remove(toRemove) : false);
    }

    /**
     * Exclusive of toElement, which must be present: for [1, 3, 5], headSet(5) finds index 2 and
     * returns [1, 3], while headSet(4) throws IllegalArgumentException.
     */
    @Override
    public SortedSet<E> headSet(E toElement)
    {
        final int idx = Collections.binarySearch(backing, toElement);
        if (idx < 0)
        {
            throw new IllegalArgumentException("Bad to element (not found)");
        }

        return new ArraySet<E>(backing.subList(0, idx));
    }

    /**
     * Both bounds must be present, with from not after to; for [1, 3, 5], subSet(3, 5) gives [3],
     * from inclusive to exclusive.
     */
    @Override
    public SortedSet<E> subSet(E fromElement, E toElement)
    {
        final int fromIdx = Collections.binarySearch(backing, fromElement);
        final int toIdx = Collections.binarySearch(backing, toElement);

        if (fromIdx < 0 || toIdx < 0 || fromIdx>toIdx)
        {
            throw new IllegalArgumentException("Bad from and to elements (at least one not found)");
        }

        return new ArraySet<E>(backing.subList(fromIdx, toIdx));
    }

    /**
     * Inclusive of a present fromElement: for [1, 3, 5], tailSet(3) returns [3, 5].
     */
    @Override
    public SortedSet<E> tailSet(E fromElement)
    {
        final int idx = Collections.binarySearch(backing, fromElement);
        if (idx < 0)
        {
            throw new IllegalArgumentException("Bad from element (not found)");
        }

        return new ArraySet<E>(backing.subList(idx, backing.size()));
    }

    @Override
    public boolean removeAll(@SuppressWarnings("unused") Collection<?> others)
    {
        // inefficient, could walk both sorted lists & see matching elements
        return backing.removeAll(others);
    }
}
