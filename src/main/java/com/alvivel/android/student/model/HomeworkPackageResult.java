/*
 * Holds one package-level homework result, read as the JSON:API resource type
 * homework_package_results and cached in the HomeworkPackageResult table through ORMLite. Its
 * string id is the row's primary key, and it also carries the package id and the correct and
 * finish rates. The rates are Integer objects, so a value the server leaves out stays null instead
 * of becoming 0. The comments list comes only from the JSON:API relationship and has no column, so
 * it is not saved with the row.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Type("homework_package_results")
@DatabaseTable(tableName = "HomeworkPackageResult")
public class HomeworkPackageResult extends HomeworkResultBase {

    private static final long serialVersionUID = 1520895530889036630L;

    /**
     * Column name for packageId, shared by the field annotation so that queries can filter on the
     * same string.
     */
    public static final String FIELD_PACKAGE_ID = "package_id";

    /**
     * {@link Comment}
     */
    @Relationship("comments")
    private List<Comment> comments;

    /**
     * 正确率
     */
    @DatabaseField(columnName = "correct_rate", dataType = DataType.INTEGER_OBJ)
    @SerializedName("correct_rate")
    private Integer correctRate;
    /**
     * 完成率
     */
    @DatabaseField(columnName = "finish_rate", dataType = DataType.INTEGER_OBJ)
    @SerializedName("finish_rate")
    private Integer finishRate;

    /**
     * The id is the table key and is not generated, so it must be set from the server's id before
     * the row is saved.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;

    /**
     * 这里是packageId套餐的id
     */
    @DatabaseField(columnName = FIELD_PACKAGE_ID, dataType = DataType.INTEGER)
    @SerializedName("package_id")
    private int packageId;

    public List<Comment> getComments() {
        return comments;
    }

    public Integer getCorrectRate() {
        return correctRate;
    }

    public Integer getFinishRate() {
        return finishRate;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setCorrectRate(Integer correctRate) {
        this.correctRate = correctRate;
    }

    public void setFinishRate(Integer finishRate) {
        this.finishRate = finishRate;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }
}
