/*
 * ORMLite join row pairing a course id with a unit group id, keyed by a generated integer. ORMLite
 * calls the no-argument constructor when reading rows, and the two-argument constructor builds a
 * row to insert.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CourseUnitGroupRel")
public class CourseUnitGroupRel extends BaseRel {

    public static final String   FIELD_UNIT_GROUP_ID = "unit_group_id";
    public static final String   FIELD_COURSE_ID     = "course_id";

    /**
     * Generated by the database on insert and written back by ORMLite after create.
     */
    @DatabaseField(generatedId = true)
    private int                  id;

    @DatabaseField(columnName = FIELD_UNIT_GROUP_ID, dataType = DataType.STRING)
    private String               unitGroupId;

    @DatabaseField(columnName = FIELD_COURSE_ID, dataType = DataType.STRING)
    private String               courseId;

    public CourseUnitGroupRel() {
        super();
    }

    public String getCourseId() {
        return courseId;
    }

    public int getId() {
        return id;
    }

    public String getUnitGroupId() {
        return unitGroupId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUnitGroupId(String unitGroupId) {
        this.unitGroupId = unitGroupId;
    }

    /**
     * The course id comes first in the arguments, although unitGroupId is declared first among the
     * fields.
     */
    public CourseUnitGroupRel(String courseId, String unitGroupId) {
        this.unitGroupId = unitGroupId;
        this.courseId = courseId;
    }

}
