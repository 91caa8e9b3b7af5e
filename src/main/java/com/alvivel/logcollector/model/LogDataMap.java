package com.alvivel.logcollector.model;

import java.util.HashMap;

/**
 * The extra data of one log event: string keys, any JSON-serializable values (strings, numbers,
 * booleans, nested maps). It is serialized with Gson as the event's "params" object, and it is
 * Serializable, so it can travel in a Bundle.
 */
public class LogDataMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static LogDataMap create() {
        return new LogDataMap();
    }

    public static LogDataMap create(String key, Object value) {
        return new LogDataMap().append(key, value);
    }

    /**
     * Puts the entry and returns this map, so entries can be chained.
     */
    public LogDataMap append(String key, Object value) {
        put(key, value);
        return this;
    }
}
