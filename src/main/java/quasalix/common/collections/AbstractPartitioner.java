package quasalix.common.collections;

/**
 * Splits items into a fixed number of partitions chosen by a partition function. The container for each
 * partition is created on first use and the items of a partition can be fetched by any item that maps to it.
 */
public abstract class AbstractPartitioner<T, O>
{
    /**
     * partition() is used directly as an array index, so it must return 0 to maxPartitions() - 1
     * for every value; anything else throws ArrayIndexOutOfBoundsException.
     */
    interface PartitionFunction<T>
    {
        int partition(T value);
        int maxPartitions();
    }

    final PartitionFunction<T> _partFn;
    final O[] _data;


    AbstractPartitioner(PartitionFunction<T> partFn)
    {
        _partFn = partFn;
        // The slot array is sized once here; O is erased, so the Object array cast holds at
        // runtime.
        _data = (O[])new Object[partFn.maxPartitions()];
    }


    public void add(T toAdd)
    {
        int partVal = _partFn.partition(toAdd);
        if (_data[partVal] == null)
        {
            _data[partVal] = createCollection();
        }

        addTo(_data[partVal], toAdd);
    }


    /**
     * Returns null while no item of that partition has been added.
     */
    public O getAllInPartition(T toCheck)
    {
        int partVal = _partFn.partition(toCheck);
        return _data[partVal];
    }


    protected abstract void addTo(O collection, T toAdd);
    protected abstract O createCollection();
}
