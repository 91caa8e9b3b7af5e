package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseModel;

/**
 * The school a class belongs to, linked from Clazz by the "school" relationship.
 */
public class School extends BaseModel {

    private static final long serialVersionUID = 6205377463409584020L;

    private String name;

    public String getName() {
        return name;
    }
}
