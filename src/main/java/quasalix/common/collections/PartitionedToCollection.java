/*
 * Groups items into array lists, one created per partition index on first use, so each partition's
 * items come back together in insertion order.
 */
package quasalix.common.collections;

import java.util.ArrayList;
import java.util.Collection;

public class PartitionedToCollection<T> extends AbstractPartitioner<T, Collection<T>>
{
    PartitionedToCollection(PartitionFunction<T> primPartFn)
    {
        super(primPartFn);
    }


    @Override
    protected void addTo(Collection<T> o, T toAdd)
    {
        o.add(toAdd);
    }


    @Override
    protected Collection<T> createCollection()
    {
        return new ArrayList<T>();
    }
}
