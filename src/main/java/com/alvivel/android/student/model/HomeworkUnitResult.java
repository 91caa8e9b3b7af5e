/*
 * Holds the result for one unit of a homework, read as the JSON:API type homework_unit_results and
 * cached in the HomeworkUnitResult table. Its string id is the key, and its nullable correct and
 * finish rates work like those in the other result classes. The list of package results is filled
 * only from the JSON:API relationship and is not saved in this row. The unit id is an int column
 * here, while HomeworkUnitRel stores unit ids as strings, so comparing the two needs a conversion.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Type("homework_unit_results")
@DatabaseTable(tableName = "HomeworkUnitResult")
public class HomeworkUnitResult extends HomeworkResultBase {
    private static final long serialVersionUID = 8695933048574997841L;
    /**
     * Column name for unitId, also used by the field annotation so that queries match it.
     */
    public static final String FIELD_UNIT_ID = "unit_id";
    /**
     * 作答题目正确率
     */
    @DatabaseField(columnName = "correct_rate", dataType = DataType.INTEGER_OBJ)
    @SerializedName("correct_rate")
    private Integer correctRate;
    /**
     * 作答题目完成率
     */
    @DatabaseField(columnName = "finish_rate", dataType = DataType.INTEGER_OBJ)
    @SerializedName("finish_rate")
    private Integer finishRate;

    /**
     * Filled by the JSON:API parser from related homework_package_results resources. It has no
     * DatabaseField, so a row loaded from the table has this list unset.
     */
    @Relationship("homework_package_results")
    @SerializedName("homework_package_results")
    private List<HomeworkPackageResult> homeworkPackageResults;

    /**
     * The primary key comes from the server's id and is not generated, so it must be set before
     * the object is saved.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;

    /**
     * 对应的unit id
     */
    @DatabaseField(columnName = FIELD_UNIT_ID, dataType = DataType.INTEGER)
    @SerializedName("unit_id")
    private int unitId;

    public Integer getCorrectRate() {
        return correctRate;
    }

    public Integer getFinishRate() {
        return finishRate;
    }

    public List<HomeworkPackageResult> getHomeworkPackageResults() {
        return homeworkPackageResults;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setCorrectRate(Integer correctRate) {
        this.correctRate = correctRate;
    }

    public void setFinishRate(Integer finishRate) {
        this.finishRate = finishRate;
    }

    public void setHomeworkPackageResults(List<HomeworkPackageResult> homeworkPackageResults) {
        this.homeworkPackageResults = homeworkPackageResults;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }
}
