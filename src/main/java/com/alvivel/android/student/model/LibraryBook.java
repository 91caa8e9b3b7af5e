/*
 * Read-only album record holding an id, a name and a cover value. getId overrides the base model's
 * id accessor to return this class's own id field.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * A picture book album of the library.
 */
public class LibraryBook extends BaseJsonModel {

    private static final long serialVersionUID = 7760312950306385412L;

    private String id;
    private String name;
    private String cover;

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
