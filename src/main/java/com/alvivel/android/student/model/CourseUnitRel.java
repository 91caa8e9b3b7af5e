/*
 * ORMLite join row pairing a course id with a unit id, keyed by a generated integer. ORMLite calls
 * the no-argument constructor when reading rows, and the two-argument constructor builds a row to
 * insert.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CourseUnitRel")
public class CourseUnitRel extends BaseRel {

    public static final String   FIELD_UNIT_ID   = "unit_id";
    public static final String   FIELD_COURSE_ID = "course_id";

    /**
     * Generated by the database on insert and written back by ORMLite after create.
     */
    @DatabaseField(generatedId = true)
    private int                  id;

    @DatabaseField(columnName = FIELD_UNIT_ID, dataType = DataType.STRING)
    private String               unitId;

    @DatabaseField(columnName = FIELD_COURSE_ID, dataType = DataType.STRING)
    private String               courseId;

    public CourseUnitRel() {
        super();
    }

    public String getCourseId() {
        return courseId;
    }

    public int getId() {
        return id;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * The course id comes first in the arguments, although unitId is declared first among the
     * fields.
     */
    public CourseUnitRel(String courseId, String unitId) {
        this.unitId = unitId;
        this.courseId = courseId;
    }

}
