/*
 * Keeps a process-wide map of values tied to the current user's database. clear drops them
 * together with ORMLite's cached DAOs.
 */
package app.db;

import com.j256.ormlite.dao.DaoManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for the current user's database (such as DAOs); cleared when the user changes.
 */
public final class DatabaseCache {

    private static final Map<String, Object> CACHE = new ConcurrentHashMap<String, Object>();

    private DatabaseCache() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        // The cast is unchecked, so a wrong type fails where the caller assigns the result.
        return key == null ? null : (T) CACHE.get(key);
    }

    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap takes no null keys or values, so a null key is ignored and a null
        // value removes the entry.
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }

    public static void clear() {
        CACHE.clear();
        DaoManager.clearCache();
    }
}
