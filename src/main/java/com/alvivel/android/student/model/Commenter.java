package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseModel;

/**
 * The author of a comment, linked from Comment by the "commenter" relationship.
 */
public class Commenter extends BaseModel {

    private static final long serialVersionUID = -2591208458669470436L;
}
