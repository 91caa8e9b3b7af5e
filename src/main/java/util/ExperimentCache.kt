/*
 * Stores experiment flags, app ids and file paths by key in a private SharedPreferences file.
 * Every reader and writer first asks prefs() for the preferences. When the application has no
 * context yet, they use the in-memory map instead. Entries written to memory are never copied into
 * the preferences, so once a context exists those entries are no longer read.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import com.alvivel.android.student.App

/** Persistent key-value cache for experiment flags and app ids, kept in SharedPreferences. */
object ExperimentCache {

    private const val PREFS_NAME = "aoc_experiment_cache"

    /**
     * Fallback store used only while there is no app context. Every access locks on the map
     * because callers may run on any thread.
     */
    private val memory = HashMap<String, Any>()

    /**
     * Returns null until App provides a context, which sends the calling method to the memory map.
     */
    private fun prefs(): SharedPreferences? {
        val context: Context = App.getAppContext() ?: return null
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun contains(key: String): Boolean {
        val prefs = prefs() ?: return synchronized(memory) { memory.containsKey(key) }
        return prefs.contains(key)
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String): String {
        // In memory mode a value of another type reads as absent, so after putInt("a", 1),
        // getString("a", "x") gives "x".
        val prefs = prefs() ?: return synchronized(memory) { memory[key] as? String } ?: defaultValue
        return prefs.getString(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun putString(key: String, value: String?) {
        val prefs = prefs()
        if (prefs == null) {
            synchronized(memory) { if (value == null) memory.remove(key) else memory[key] = value }
            return
        }
        // The write is applied asynchronously. A null value removes the key here, just as it does
        // in the memory branch.
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int {
        val prefs = prefs() ?: return synchronized(memory) { memory[key] as? Int } ?: defaultValue
        return prefs.getInt(key, defaultValue)
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        val prefs = prefs()
        if (prefs == null) {
            synchronized(memory) { memory[key] = value }
            return
        }
        prefs.edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val prefs = prefs() ?: return synchronized(memory) { memory[key] as? Boolean } ?: defaultValue
        return prefs.getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        val prefs = prefs()
        if (prefs == null) {
            synchronized(memory) { memory[key] = value }
            return
        }
        prefs.edit().putBoolean(key, value).apply()
    }

    /** Remembers where the file for the key was saved. */
    @JvmStatic
    fun putFilePath(key: String, path: String?) = putString(key, path)

    /**
     * A stored empty path and a missing key both come back as null.
     */
    @JvmStatic
    fun getFilePath(key: String): String? = getString(key, "").ifEmpty { null }
}
