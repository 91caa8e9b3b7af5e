/*
 * ORMLite join row linking a course error bank id to a course id, keyed by a generated integer.
 * ORMLite calls the no-argument constructor when it reads a row back; the two-argument constructor
 * builds a row to insert.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CourseErrorBankCourseRel")
public class CourseErrorBankCourseRel extends BaseRel {

    public static final String FIELD_COURSE_ERROR_BANK_ID = "course_error_bank_id";
    public static final String FIELD_COURSE_ID            = "course_id";

    /**
     * Assigned by the database on insert; ORMLite writes the value back into this field after
     * create.
     */
    @DatabaseField(generatedId = true)
    private int                id;

    @DatabaseField(columnName = FIELD_COURSE_ERROR_BANK_ID, dataType = DataType.STRING)
    private String             courseErrorBankId;

    @DatabaseField(columnName = FIELD_COURSE_ID, dataType = DataType.STRING)
    private String             courseId;

    public CourseErrorBankCourseRel() {
        super();
    }

    public String getCourseErrorBankId() {
        return courseErrorBankId;
    }

    public String getCourseId() {
        return courseId;
    }

    public int getId() {
        return id;
    }

    public void setCourseErrorBankId(String courseErrorBankId) {
        this.courseErrorBankId = courseErrorBankId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Takes the bank id first, then the course id, matching the field order.
     */
    public CourseErrorBankCourseRel(String courseErrorBankId, String courseId) {
        this.courseErrorBankId = courseErrorBankId;
        this.courseId = courseId;
    }

}
