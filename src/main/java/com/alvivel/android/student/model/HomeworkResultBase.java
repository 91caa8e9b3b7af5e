package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseModel;

/**
 * Common base of the homework, unit and package results. Each result keeps its own id and rate
 * columns.
 */
public abstract class HomeworkResultBase extends BaseModel {

    private static final long serialVersionUID = -1860426563917862104L;

    @Override
    public abstract String getId();

    @Override
    public abstract void setId(String id);
}
