package com.alvivel.android.library.model;

import java.io.Serializable;

/**
 * Base of the models parsed from the camelCase JSON APIs. It declares no fields, so subclasses are
 * free to map their own "id"; those with an identity override getId.
 */
public class BaseJsonModel implements Serializable {

    private static final long serialVersionUID = -4034574155069327045L;

    public BaseJsonModel() {
    }

    /**
     * Null unless a subclass maps an identity.
     */
    public String getId() {
        return null;
    }
}
