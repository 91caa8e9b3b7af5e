/*
 * ORMLite join row linking a course error bank id to a unit error bank id, keyed by a generated
 * integer. ORMLite calls the no-argument constructor when reading rows; the two-argument
 * constructor builds a row to insert, and the database fills in the id.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CourseErrorBankUnitErrorBankRel")
public class CourseErrorBankUnitErrorBankRel extends BaseRel {

    public static final String   FIELD_COURSE_ERROR_BANK_ID = "course_error_bank_id";
    public static final String   FIELD_UNIT_ERROR_BANK_ID   = "unit_error_bank_id";

    /**
     * Generated by the database on insert and written back by ORMLite after create.
     */
    @DatabaseField(generatedId = true)
    private int                  id;

    @DatabaseField(columnName = FIELD_COURSE_ERROR_BANK_ID, dataType = DataType.STRING)
    private String               courseErrorBankId;

    @DatabaseField(columnName = FIELD_UNIT_ERROR_BANK_ID, dataType = DataType.STRING)
    private String               unitErrorBankId;

    public CourseErrorBankUnitErrorBankRel() {
        super();
    }

    public String getCourseErrorBankId() {
        return courseErrorBankId;
    }

    public int getId() {
        return id;
    }

    public String getUnitErrorBankId() {
        return unitErrorBankId;
    }

    public void setCourseErrorBankId(String courseErrorBankId) {
        this.courseErrorBankId = courseErrorBankId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUnitErrorBankId(String unitErrorBankId) {
        this.unitErrorBankId = unitErrorBankId;
    }

    /**
     * Takes the course error bank id first, then the unit error bank id.
     */
    public CourseErrorBankUnitErrorBankRel(String courseErrorBankId, String unitErrorBankId) {
        this.courseErrorBankId = courseErrorBankId;
        this.unitErrorBankId = unitErrorBankId;
    }

}
