/*
 * Holds one student's result for a homework, read as the JSON:API type homework_results and cached
 * in the HomeworkResult table. It stores correct, first-try correct and finish rates, a rank and a
 * state code, and each of these can be null. The list of unit results comes only from the JSON:API
 * relationship and has no column, so it is not saved in this row. The HomeworkResultUnitResultRel
 * rows shown alongside pair a result id with unit result ids.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Type("homework_results")
@DatabaseTable(tableName = "HomeworkResult")
public class HomeworkResult extends HomeworkResultBase {

    public static final String FIELD_RANK = "rank";

    /**
     * Values of the state column, in the order given by the FIELD_STATE comment: 0 not completed,
     * 1 completed, 2 submitted with coins given, 3 marked.
     */
    public static final int RESULT_STATE_NOT_COMPLETED = 0;
    public static final int RESULT_STATE_COMPLETED = 1;
    public static final int RESULT_STATE_GOLDEN_COIN_OFFERED = 2;
    public static final int RESULT_STATE_MARKED = 3;
    /**
     * <pre>
     * "state": 0,      // 0未完成或未终止 1已完成 2已提交并送金币 3已批阅
     * </pre>
     */
    public static final String FIELD_STATE = "state";
    private static final long serialVersionUID = 1088686179632227455L;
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
     * 一次正确率
     */
    @DatabaseField(columnName = "first_correct_rate", dataType = DataType.INTEGER_OBJ)
    @SerializedName("first_correct_rate")
    private Integer firstCorrectRate;
    /**
     * Filled by the JSON:API parser from the related homework_unit_results resources. It has no
     * DatabaseField, so a result loaded from the table has this list unset.
     */
    @Relationship("homework_unit_results")
    @SerializedName("homework_unit_results")
    private List<HomeworkUnitResult> homeworkUnitResults;
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    /**
     * The rank is nullable, so a result with no rank keeps null rather than 0.
     */
    @DatabaseField(columnName = FIELD_RANK, dataType = DataType.INTEGER_OBJ)
    private Integer rank;
    /**
     * Holds one of the RESULT_STATE codes. Because it is an Integer, a missing state is null and
     * can be told apart from 0, not completed.
     */
    @DatabaseField(columnName = FIELD_STATE, dataType = DataType.INTEGER_OBJ)
    private Integer state;

    public Integer getCorrectRate() {
        return correctRate;
    }

    public Integer getFinishRate() {
        return finishRate;
    }

    public Integer getFirstCorrectRate() {
        return firstCorrectRate;
    }

    public List<HomeworkUnitResult> getHomeworkUnitResults() {
        return homeworkUnitResults;
    }

    @Override
    public String getId() {
        return id;
    }

    public Integer getRank() {
        return rank;
    }

    /**
     * The correctRate as is, or 0 when it is null, so callers can use an int without a null check.
     */
    public int getCorrectRateOrZero() {
        // Unboxing a null correctRate into an int would throw NullPointerException, so null is
        // mapped first. For example, null gives 0 and 85 gives 85.
        if (correctRate == null) {
            return 0;
        } else {
            return correctRate;
        }
    }

    public Integer getState() {
        return state;
    }

    public void setCorrectRate(Integer correctRate) {
        this.correctRate = correctRate;
    }

    public void setFinishRate(Integer finishRate) {
        this.finishRate = finishRate;
    }

    public void setHomeworkUnitResults(List<HomeworkUnitResult> homeworkUnitResults) {
        this.homeworkUnitResults = homeworkUnitResults;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
