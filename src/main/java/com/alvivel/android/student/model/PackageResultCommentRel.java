package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 实体类
 */
@DatabaseTable(tableName = "PackageResultCommentRel")
public class PackageResultCommentRel extends BaseRel {

    /*
     * 数据库字段定义
     */
    public static final String FIELD_COMMENT_ID = "comment_id";
    public static final String FIELD_PACKAGE_RESULT_ID = "package_result_id";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = FIELD_COMMENT_ID, dataType = DataType.STRING)
    private String commentId;
    /**
     * The Java name is homeworkPackageResultId, but the column is package_result_id.
     */
    @DatabaseField(columnName = FIELD_PACKAGE_RESULT_ID, dataType = DataType.STRING)
    private String homeworkPackageResultId;

    public PackageResultCommentRel() {
    }

    /**
     * The result id comes first here, the reverse of the field order above; both are strings, so a
     * swapped call still compiles and stores the wrong link.
     */
    public PackageResultCommentRel(String homeworkPackageResultId, String commentId) {
        this.commentId = commentId;
        this.homeworkPackageResultId = homeworkPackageResultId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getHomeworkPackageResultId() {
        return homeworkPackageResultId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setHomeworkPackageResultId(String homeworkPackageResultId) {
        this.homeworkPackageResultId = homeworkPackageResultId;
    }

}
