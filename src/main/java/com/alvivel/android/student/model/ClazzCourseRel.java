package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The Class ClazzCourseRel.
 */
@DatabaseTable(tableName = "ClazzCourseRel")
public class ClazzCourseRel extends BaseRel {

    /**
     * The Constant FIELD_CLAZZ_ID.
     */
    public static final String FIELD_CLAZZ_ID = "clazz_id";

    /**
     * The Constant FIELD_COURSE_ID.
     */
    public static final String FIELD_COURSE_ID = "course_id";

    /**
     * The id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The clazz id.
     */
    @DatabaseField(columnName = FIELD_CLAZZ_ID, dataType = DataType.STRING)
    private String clazzId;

    /**
     * The course id.
     */
    @DatabaseField(columnName = FIELD_COURSE_ID, dataType = DataType.STRING)
    private String courseId;

    /**
     * Instantiates a new clazz course rel.
     */
    public ClazzCourseRel() {
        // ORMLite needs a no-argument constructor to build rows read from the table.
        super();
    }

    public String getClazzId() {
        return clazzId;
    }

    /**
     * Gets the course id.
     *
     * @return the course id
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * The database generates the id on insert, so it stays 0 until the row is created.
     */
    public int getId() {
        return id;
    }

    public void setClazzId(final String clazzId) {
        this.clazzId = clazzId;
    }

    /**
     * Sets the course id.
     *
     * @param courseId the new course id
     */
    public void setCourseId(final String courseId) {
        this.courseId = courseId;
    }

    public void setId(final int id) {
        this.id = id;
    }

    /**
     * Leaves id at 0 so that the database assigns it on insert.
     */
    public ClazzCourseRel(final String clazzId, final String courseId) {
        this.clazzId = clazzId;
        this.courseId = courseId;
    }
}
