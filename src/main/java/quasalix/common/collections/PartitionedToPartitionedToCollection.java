/*
 * Partitions items in two levels: the first function picks an outer slot, and that slot's lazily
 * created inner partitioner splits its items again into lists using the second function.
 */
package quasalix.common.collections;

public class PartitionedToPartitionedToCollection<T> extends AbstractPartitioner<T, PartitionedToCollection<T>>
{
    private final PartitionFunction<T> _secPartFn;


    PartitionedToPartitionedToCollection(PartitionFunction<T> partFn,
        PartitionFunction<T> secPartFn)
    {
        super(partFn);
        _secPartFn = secPartFn;
    }


    @Override
    protected void addTo(PartitionedToCollection<T> o, T toAdd)
    {
        o.add(toAdd);
    }


    @Override
    protected PartitionedToCollection<T> createCollection()
    {
        return new PartitionedToCollection<T>(_secPartFn);
    }
}
