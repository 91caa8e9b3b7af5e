package com.alvivel.android.student.model;

/**
 * A list entry that carries the type code of its course or lesson.
 */
public interface ITypeBean {

    String getType();
}
