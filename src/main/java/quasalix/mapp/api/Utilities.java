/*
 * Caches, per class, a Function that maps an object to its object ID, so repeated createMapToOID
 * calls for one class share a single instance.
 */
package quasalix.mapp.api;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.id.IdFor;
import quasalix.common.util.Function;
import quasalix.mapp.api.base.IObjectWithObjectID;

import java.util.HashMap;
import java.util.Map;

public final class Utilities
{
  private static final Map<Class<?>, Function<?, ?>> OUT = new HashMap<>();

  /**
   * The first call for a class builds the function and stores it in OUT. Later calls cast the
   * stored value back, which holds because only this method writes to OUT.
   */
  public static <T extends IObjectWithObjectID<T>> Function<T, IdFor<T>> createMapToOID(
      final Class<T> clazz)
  {
    @SuppressWarnings("unchecked")
    Function<T, IdFor<T>> ret;
    if (!OUT.containsKey(clazz))
    {
      ret = new Function<T, IdFor<T>>()
        {
          @Override
          public IdFor<T> transform(T toTransform)
          {
            return toTransform.getObjectID();
          }
        };
      OUT.put(clazz,
              ret);
    }
    else
    {
      ret = (Function<T, IdFor<T>>) OUT.get(clazz);
    }
    return ret;
  }

  @VisibleForTesting
  Utilities()
  {
    return;
  }
}
