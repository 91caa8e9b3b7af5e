package app.store

/**
 * Maps string keys to nullable values in insertion order. put and set overwrite, and missing keys
 * read as null.
 */
class KeyValueStore {
    private var entries: MutableMap<String, Any?> = LinkedHashMap()

    operator fun get(key: String): Any? = entries[key]

    operator fun set(key: String, value: Any?) {
        entries[key] = value
    }

    fun put(key: String, value: Any?) = set(key, value)

    companion object
}
