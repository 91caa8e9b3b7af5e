/*
 * Join row in the HomeworkUnitRel table that links a homework id to a unit id, both stored as
 * strings, with a generated int key for each row. The FIELD constants give the column names used
 * when querying.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HomeworkUnitRel")
public class HomeworkUnitRel extends BaseRel {
    private static final long serialVersionUID = -3360842725718506287L;
    /**
     * Filled in by the database on insert and never read back through this class.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_HOMEWORK_ID, dataType = DataType.STRING)
    private String homeworkId;

    @DatabaseField(columnName = FIELD_UNIT_ID, dataType = DataType.STRING)
    private String unitId;

    public static final String FIELD_HOMEWORK_ID = "homework_id";
    public static final String FIELD_UNIT_ID = "unit_id";

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public HomeworkUnitRel() {
    }

    /**
     * Takes the homework id first and the unit id second. Both are Strings, so a swapped call
     * still compiles.
     */
    public HomeworkUnitRel(String homeworkId, String unitId) {
        this.homeworkId = homeworkId;
        this.unitId = unitId;
    }
}
