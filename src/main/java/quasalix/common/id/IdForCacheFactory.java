/*
 * Hands out one shared IdForCache per pair of key class and IdFor class, so callers asking with
 * the same two classes get the same instance back. A static map, guarded by synchronizing on
 * itself, holds the caches by TypeKey. A single mutable TypeKey is reused as the lookup probe, so
 * each lookup must happen inside that lock. When the class check fails, a new cache is built and
 * never registered, so it is shared with no one.
 */
package quasalix.common.id;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.util.Objects;

import java.util.HashMap;
import java.util.Map;

public final class IdForCacheFactory
{
    /**
     * Reusable probe key; its fields are overwritten on every lookup, so it may only be touched
     * while holding the CACHE lock.
     */
    private static final TypeKey LOOKUP_KEY =
        new TypeKey( String.class, String.class );
    private static final Map<TypeKey,IdForCache<?,?>> CACHE =
        new HashMap<TypeKey,IdForCache<?,?>>();

    @SuppressWarnings( "unchecked" )
    public static <K, T> IdForCache<K, T> createCache( Class<K> clazzK, Class<T> clazzT)
    {
        IdForCache<?, ?> cache;
        // When this check fails, each call returns a fresh, unregistered cache instead of a shared
        // one.
        if ( ! Objects.allNonNull( clazzK, clazzT ) )
        {
            cache = new IdForCacheImpl<K, T>();
        }
        else
        {
            synchronized ( CACHE )
            {
                // Filling the shared probe avoids allocating a key per lookup; two threads writing
                // these fields at once would look up a mixed pair, which is why this sits inside
                // the lock.
                LOOKUP_KEY.keyType = clazzK;
                LOOKUP_KEY.idForType = clazzT;
                IdForCache<?, ?> possibleMatch = CACHE.get( LOOKUP_KEY );
                if ( possibleMatch != null )
                {
                    cache = possibleMatch;
                }
                else
                {
                    // A new key is stored rather than LOOKUP_KEY, because the probe's fields
                    // change on the next call and would alter a key already in the map.
                    TypeKey newKey = new TypeKey( clazzK, clazzT );
                    IdForCache<K, T> newValue = new IdForCacheImpl<K, T>();
                    CACHE.put( newKey, newValue );
                    cache = newValue;
                }
            }
        }
        // The unchecked cast holds because each map entry is created with the same K and T classes
        // as its key.
        return (IdForCache<K,T>) cache;
    }

    @VisibleForTesting
    IdForCacheFactory()
    {
    }


    private static final class IdForCacheImpl<K, T> implements IdForCache<K, T>
    {
        /**
         * Backing HashMap; registering an existing key replaces its previous IdFor, and lookup of
         * an unknown key returns null.
         */
        private final Map<K, IdFor<T>> keys;

        private IdForCacheImpl()
        {
            this.keys = new HashMap<K, IdFor<T>>();
        }

        /**
         * Both methods synchronize on this cache instance, so one cache may be shared across
         * threads.
         */
        public synchronized IdFor<T> lookup( K key )
        {
            return this.keys.get( key );
        }

        public synchronized void register( K key, IdFor<T> idFor )
        {
            this.keys.put( key, idFor );
        }
    }

    /**
     * Map key pairing two classes; hashCode and equals both use both fields, so (String, Integer)
     * and (Integer, String) are distinct keys.
     */
    @VisibleForTesting
    static final class TypeKey
    {
        Class<?> keyType;
        Class<?> idForType;

        public TypeKey( Class<?> keyType, Class<?> idForType )
        {
            this.keyType = keyType;
            this.idForType = idForType;
        }

        @Override
        public String toString()
        {
            // Prints both classes joined by "--", for example "class java.lang.String--class
            // java.lang.String".
            return this.keyType + "--" + this.idForType;
        }

        @Override
        public int hashCode()
        {
            return Objects.hash( keyType, idForType );
        }

        @Override
        public boolean equals( Object other )
        {
            boolean equal = other == this;
            if ( ! equal )
            {
                if ( other != null && other instanceof TypeKey )
                {
                    TypeKey check = (TypeKey)other;
                    equal = Objects.equal( keyType,   check.keyType );
                    equal = equal &&
                            Objects.equal( idForType, check.idForType );
                }
            }
            return equal;
        }
    }
}
