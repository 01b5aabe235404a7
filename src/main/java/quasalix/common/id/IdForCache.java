/*
 * Defines a store that maps keys of type K to IdFor<T> values: register writes an entry and lookup
 * reads one back.
 */
package quasalix.common.id;

public interface IdForCache<K,T>
{
    IdFor<T> lookup(K key);
    void register( K key, IdFor<T> idFor );
}
