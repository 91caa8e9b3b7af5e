/*
 * Stores one link between an exercise id and an exercise result id as a row in the
 * ExerciseResultRel table.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ExerciseResultRel")
public class ExerciseResultRel extends BaseRel {

  public static final String FIELD_EXERCISE_ID = "exercise_id";
  public static final String FIELD_EXERCISE_RESULT_ID = "exercise_result_id";

  /**
   * generatedId lets ORMLite assign the key on insert, so a new object holds 0 here until it is
   * created. Nothing makes the two id columns unique, so the same pair can be stored more than
   * once.
   */
  @DatabaseField(generatedId = true)
  private int id;

  @DatabaseField(columnName = FIELD_EXERCISE_ID, dataType = DataType.STRING)
  private String exerciseId;

  @DatabaseField(columnName = FIELD_EXERCISE_RESULT_ID, dataType = DataType.STRING)
  private String exerciseResultId;

  /**
   * ORMLite builds rows through a no-argument constructor, so this one must stay.
   */
  public ExerciseResultRel() {}

  public ExerciseResultRel(String exerciseId, String exerciseResultId) {
    this.exerciseId = exerciseId;
    this.exerciseResultId = exerciseResultId;
  }

  public String getExerciseId() {
    return exerciseId;
  }

  public String getExerciseResultId() {
    return exerciseResultId;
  }

  public int getId() {
    return id;
  }

  public void setExerciseId(String exerciseId) {
    this.exerciseId = exerciseId;
  }

  public void setExerciseResultId(String exerciseResultId) {
    this.exerciseResultId = exerciseResultId;
  }

  public void setId(int id) {
    this.id = id;
  }
}
