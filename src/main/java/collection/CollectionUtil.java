package collection;

import java.util.Collection;

/**
 * Null-safe emptiness check for lists and other collections.
 */
public abstract class CollectionUtil {

    /**
     * False for null as well as for an empty collection.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
