/*
 * Stores one exercise's score and marking state as an ORMLite row in the ExerciseResult table,
 * keyed by a string id.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@Type("exercise_results")
@DatabaseTable(tableName = "ExerciseResult")
public class ExerciseResult extends BaseModel {

  /**
   * The expected values of state; nothing in this class enforces them.
   */
  public static final String RESULT_STATE_MARKED = "marked";
  public static final String RESULT_STATE_UNMARKED = "unmarked";
  public static final String FIELD_SCORE = "score";
  public static final String FIELD_STATE = "state";
  /**
   * A text suffix, not a numeric limit; no score is clamped against it.
   */
  public static final String MAX_SCORE = "/100";
  private static final long serialVersionUID = -4856077326066913400L;

  @DatabaseField(columnName = FIELD_SCORE, dataType = DataType.FLOAT_OBJ)
  private Float score;

  @DatabaseField(columnName = FIELD_STATE, dataType = DataType.STRING)
  private String state;

  @DatabaseField(dataType = DataType.STRING, id = true)
  private String id;

  /**
   * Never returns null: a missing score comes back as 0.0f, so an unscored result and a real zero
   * look the same to callers.
   */
  public Float getScore() {
    return this.score == null ? 0 : this.score;
  }

  public String getState() {
    return state;
  }

  @Override public void setId(String id) {
    this.id = id;
  }

  public void setScore(Float score) {
    this.score = score;
  }

  public void setState(String state) {
    this.state = state;
  }

  @Override public String getId() {
    return id;
  }
}
