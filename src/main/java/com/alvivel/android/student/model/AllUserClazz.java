/*
 * Carries the user's classes as three lists, one per Clazz nested kind. The getters return the
 * fields as stored, and no default is assigned, so any list may be null.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.List;

/**
 * All classes of the user, grouped into ongoing, finished and quit ones.
 */
public class AllUserClazz extends BaseJsonModel {

    private static final long serialVersionUID = -8530281209981958412L;

    private List<Clazz.OnGoingClazz> unfinishedClazzs;
    private List<Clazz.FinishedClazz> finishedClazzs;
    private List<Clazz.QuitClazz> quitClazzs;

    /**
     * Ongoing classes live in the field named unfinishedClazzs.
     */
    public List<Clazz.OnGoingClazz> getUnfinishedClazzs() {
        return unfinishedClazzs;
    }

    public List<Clazz.FinishedClazz> getFinishedClazzs() {
        return finishedClazzs;
    }

    public List<Clazz.QuitClazz> getQuitClazzs() {
        return quitClazzs;
    }
}
