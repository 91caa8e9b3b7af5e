/*
 * Finds the class given as a type argument to a class's generic superclass and remembers it per
 * class in a static map.
 */
package app.json;

import com.google.common.collect.Maps;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Map;

public abstract class GenericTypes {
    private static Map<Class<?>, Class<?>> typeCache = Maps.newHashMap();

    public static Class<?> getTypeArgument(Class<?> clazz) {
        return resolveTypeArgument(clazz, 1);
    }

    private static Class<?> resolveTypeArgument(Class<?> clazz, int position) {
        Class<?> cacheClass = typeCache.get(clazz);
        if (cacheClass == null) {
            // position is 1-based, so getTypeArgument reads index 0. The superclass must be
            // parameterised with a plain class argument, or one of the casts throws.
            cacheClass = (Class<?>) ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[position - 1];
            typeCache.put(clazz, cacheClass);
        }
        return cacheClass;
    }

    public static <T> boolean isNotEmpty(Collection<T> coll) {
        return coll != null && !coll.isEmpty();
    }
}
