package com.alvivel.android.student.model;

import java.io.Serializable;

/**
 * Base of the join rows that link two stored models by their ids.
 */
public abstract class BaseRel implements Serializable {

    private static final long serialVersionUID = -7719011440235917413L;

    protected BaseRel() {
    }
}
