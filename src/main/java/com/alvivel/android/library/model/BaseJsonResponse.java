package com.alvivel.android.library.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Envelope of the JSON API responses: the payload under "data", side values under "meta" and,
 * for a failed request, the reported "errors".
 *
 * @param <T> type of the payload
 */
public class BaseJsonResponse<T> implements Serializable {

    private static final long serialVersionUID = -1512786802640622521L;

    private T data;

    /**
     * Parsed as plain JSON values, so numbers arrive as Double.
     */
    private Map<String, Object> meta;

    private List<Map<String, Object>> errors;

    public T getData() {
        return data;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    /**
     * True when the response reports no errors.
     */
    public boolean isSuccess() {
        return errors == null || errors.isEmpty();
    }

    /**
     * The meta value under key, or null when there is no meta or no such key.
     */
    public Object getValueFromMeta(String key) {
        if (meta == null) {
            return null;
        }
        return meta.get(key);
    }

    /**
     * Null-safe form of {@link #getValueFromMeta(String)} for a response that may be null. The
     * value is cast to what the caller expects, so a mismatched type fails at the call site.
     */
    @SuppressWarnings("unchecked")
    public static <V> V retrieveValueFromMeta(BaseJsonResponse response, String key) {
        if (response == null) {
            return null;
        }
        return (V) response.getValueFromMeta(key);
    }
}
