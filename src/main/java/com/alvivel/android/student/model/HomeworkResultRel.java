/*
 * Join row that ties a homework id to one homework result id in the HomeworkResultRel table, with
 * a generated int key for each row. The FIELD constants are the column names to use when querying
 * by either side.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HomeworkResultRel")
public class HomeworkResultRel extends BaseRel {
    /**
     * Filled in by the database on insert and never read back through this class.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_HOMEWORK_RESULT_ID, dataType = DataType.STRING)
    private String homeworkResultId;

    @DatabaseField(columnName = FIELD_HOMEWORK_ID, dataType = DataType.STRING)
    private String homeworkId;

    public static final String FIELD_HOMEWORK_RESULT_ID = "homework_result_id";
    public static final String FIELD_HOMEWORK_ID = "homework_id";

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getHomeworkResultId() {
        return homeworkResultId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setHomeworkResultId(String homeworkResultId) {
        this.homeworkResultId = homeworkResultId;
    }

    public HomeworkResultRel() {
    }

    /**
     * The arguments come in the order homework id, then result id. HomeworkResultUnitResultRel
     * takes its result id first. Both are Strings, so swapping the arguments compiles and puts
     * each id in the wrong column.
     */
    public HomeworkResultRel(String homeworkId, String homeworkResultId) {
        this.homeworkId = homeworkId;
        this.homeworkResultId = homeworkResultId;
    }
}
