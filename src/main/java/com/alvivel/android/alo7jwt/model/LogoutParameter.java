package com.alvivel.android.alo7jwt.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Body of a logout: values the server clears along with the session, e.g. the device's push
 * token under "push_token". Entries with a null value are left out of the JSON.
 */
public class LogoutParameter {

    @SerializedName("payload")
    private final Map<String, Object> payload = new HashMap<>();

    public LogoutParameter addPayload(String key, Object value) {
        payload.put(key, value);
        return this;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }
}
