/*
 * Join row in the HomeworkTeacherRel table that links a homework id to a teacher id, with a
 * generated int key for each row. Both ids are stored as strings, and the FIELD constants give the
 * column names for queries.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HomeworkTeacherRel")
public class HomeworkTeacherRel extends BaseRel {
    private static final long serialVersionUID = 1353883068066445316L;
    /**
     * Filled in by the database on insert and never read back through this class.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = FIELD_HOMEWORK_ID, dataType = DataType.STRING)
    private String homeworkId;
    @DatabaseField(columnName = FIELD_TEACHER_ID, dataType = DataType.STRING)
    private String teacherId;

    public static final String FIELD_HOMEWORK_ID = "homework_id";
    public static final String FIELD_TEACHER_ID = "teacher_id";

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows.
     */
    public HomeworkTeacherRel() {
    }

    /**
     * Takes the homework id first and the teacher id second. Both are Strings, so a swapped call
     * still compiles.
     */
    public HomeworkTeacherRel(String homeworkId, String teacherId) {
        this.homeworkId = homeworkId;
        this.teacherId = teacherId;
    }
}
