package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * One picture book of a library album, with the student's finish rate in percent.
 */
public class LibraryBookUnit extends BaseJsonModel {

    private static final long serialVersionUID = -1417651957406213346L;

    private String id;
    private String name;
    private String cover;
    private int finishRate;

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

    /**
     * 0 to 100; 100 or more counts as finished.
     */
    public int getFinishRate() {
        return finishRate;
    }
}
