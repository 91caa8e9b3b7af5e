/*
 * Maps one row of the UnitResultPackageResultRel table through ORMLite, pairing a homework unit
 * result id with a homework package result id. The id column is generated by the database on
 * insert, so a newly built object holds zero there, and unlike the other relation classes this one
 * has no accessor for it. The FIELD_ constants give the column names for queries.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UnitResultPackageResultRel")
public class UnitResultPackageResultRel extends BaseRel {

    public static final String FIELD_UNIT_RESULT_ID = "unit_result_id";
    public static final String FIELD_PACKAGE_RESULT_ID = "package_result_id";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = FIELD_UNIT_RESULT_ID, dataType = DataType.STRING)
    private String homeworkUnitResultId;
    @DatabaseField(columnName = FIELD_PACKAGE_RESULT_ID, dataType = DataType.STRING)
    private String homeworkPackageResultId;

    public UnitResultPackageResultRel() {

    }

    public String getHomeworkPackageResultId() {
        return homeworkPackageResultId;
    }

    public String getHomeworkUnitResultId() {
        return homeworkUnitResultId;
    }

    public void setHomeworkPackageResultId(String homeworkPackageResultId) {
        this.homeworkPackageResultId = homeworkPackageResultId;
    }

    public void setHomeworkUnitResultId(String homeworkUnitResultId) {
        this.homeworkUnitResultId = homeworkUnitResultId;
    }

    /**
     * Arguments follow the column order: unit result id first, then package result id.
     */
    public UnitResultPackageResultRel(String homeworkUnitResultId, String homeworkPackageResultId) {
        this.homeworkUnitResultId = homeworkUnitResultId;
        this.homeworkPackageResultId = homeworkPackageResultId;
    }
}
