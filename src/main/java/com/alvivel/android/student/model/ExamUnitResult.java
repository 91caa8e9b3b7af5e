/*
 * Stores one exam unit result as an ORMLite row in the ExamUnitResult table, keyed by a string id.
 * It keeps an integer state and the last commit time as an unparsed string. It overrides both
 * setId and getId of BaseModel, so the annotated id field is the one the base type reads and
 * writes.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

@Type("exam_unit_result")
@DatabaseTable(tableName = "ExamUnitResult")
public class ExamUnitResult extends BaseModel {

  public static final String FIELD_STATE = "state";
  public static final String FIELD_LAST_COMMIT_TIME = "last_commit_time";
  /**
   * The expected values of state. The field may also be null, since it is stored as INTEGER_OBJ,
   * and nothing here rejects other numbers.
   */
  public static final int RESULT_STATE_NOT_COMPLETED = 0;
  public static final int RESULT_STATE_COMPLETED = 1;
  public static final int RESULT_STATE_MARKED = 2;
  private static final long serialVersionUID = -908385661244111908L;

  @DatabaseField(columnName = FIELD_LAST_COMMIT_TIME, dataType = DataType.STRING)
  @SerializedName(FIELD_LAST_COMMIT_TIME)
  private String lastCommitTime;

  @DatabaseField(columnName = FIELD_STATE, dataType = DataType.INTEGER_OBJ) private Integer state;

  @DatabaseField(dataType = DataType.STRING, id = true)
  private String id;

  public String getLastCommitTime() {
    return lastCommitTime;
  }

  public Integer getState() {
    return state;
  }

  @Override public void setId(String id) {
    this.id = id;
  }

  public void setLastCommitTime(String lastCommitTime) {
    this.lastCommitTime = lastCommitTime;
  }

  public void setState(Integer state) {
    this.state = state;
  }

  @Override public String getId() {
    return id;
  }
}
