/*
 * Holds a routing path read as JSON. getId returns a fresh random UUID on every call, so two calls
 * on the same instance never return the same id.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.UUID;

public class QrRouting extends BaseJsonModel {

    private String path;

    public String getPath() {
        return path;
    }

    @Override
    public String getId() {
        return UUID.randomUUID().toString();
    }
}
