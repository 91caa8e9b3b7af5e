package com.alvivel.android.student.model;

import java.io.Serializable;

/**
 * Base of the stored models that are not API resources; each names its own key.
 */
public abstract class BasePlainModel implements Serializable {

    private static final long serialVersionUID = 3645418563260963815L;

    protected BasePlainModel() {
    }

    public abstract String getId();
}
