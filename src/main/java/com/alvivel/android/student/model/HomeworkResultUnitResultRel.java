/*
 * Join row that links a homework result id to a homework unit result id in the
 * HomeworkResultUnitResultRel table. Each link gets its own generated int key. Queries must use
 * the FIELD constants, because a column name does not always match its field name.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HomeworkResultUnitResultRel")
public class HomeworkResultUnitResultRel extends BaseRel {
    /**
     * Filled in by the database on insert and never read back through this class.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_HOMEWORK_RESULT_ID, dataType = DataType.STRING)
    private String homeworkResultId;

    @DatabaseField(columnName = FIELD_UNIT_RESULT_ID, dataType = DataType.STRING)
    private String homeworkUnitResultId;

    public static final String FIELD_HOMEWORK_RESULT_ID = "homework_result_id";
    /**
     * The column is named unit_result_id, while the Java field is homeworkUnitResultId.
     */
    public static final String FIELD_UNIT_RESULT_ID = "unit_result_id";

    public String getHomeworkResultId() {
        return homeworkResultId;
    }

    public String getHomeworkUnitResultId() {
        return homeworkUnitResultId;
    }

    public void setHomeworkResultId(String homeworkResultId) {
        this.homeworkResultId = homeworkResultId;
    }

    public void setHomeworkUnitResultId(String homeworkUnitResultId) {
        this.homeworkUnitResultId = homeworkUnitResultId;
    }

    public HomeworkResultUnitResultRel() {
    }

    /**
     * The parameter order is result id first, then unit result id. The assignments run in the
     * reverse order, but each value goes to the field with the same name.
     */
    public HomeworkResultUnitResultRel(String homeworkResultId, String homeworkUnitResultId) {
        this.homeworkUnitResultId = homeworkUnitResultId;
        this.homeworkResultId = homeworkResultId;
    }
}
