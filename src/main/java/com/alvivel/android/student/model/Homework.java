package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseModel;

/**
 * The homework a class activity message refers to, linked by the "homework" relationship.
 */
public class Homework extends BaseModel {

    private static final long serialVersionUID = -4733400669883916569L;
}
