package collection

/** A string-keyed map of values that keeps insertion order. */
class SimpleMap<V> {
    private val map = LinkedHashMap<String, V>()

    fun put(key: String, value: V) {
        map[key] = value
    }

    operator fun get(key: String): V? = map[key]
}
