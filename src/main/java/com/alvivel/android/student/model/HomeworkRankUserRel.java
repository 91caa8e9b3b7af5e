/*
 * Join row that pairs a homework id with a user id in the HomeworkRankUserRel table. Each row gets
 * its own generated int key, so the mapping itself does not stop the same pair from being stored
 * twice.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HomeworkRankUserRel")
public class HomeworkRankUserRel extends BaseRel {
    /**
     * Filled in by the database on insert and never read back through this class.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_HOMEWORK_ID, dataType = DataType.STRING)
    private String homeworkId;

    @DatabaseField(columnName = FIELD_USER_ID, dataType = DataType.STRING)
    private String userId;

    public static final String FIELD_HOMEWORK_ID = "homework_id";
    public static final String FIELD_USER_ID = "user_id";

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getUserId() {
        return userId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows.
     */
    public HomeworkRankUserRel() {
    }

    public HomeworkRankUserRel(String homeworkId, String userId) {
        this.homeworkId = homeworkId;
        this.userId = userId;
    }
}
