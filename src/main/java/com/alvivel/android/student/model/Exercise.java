/*
 * Stores one exercise as an ORMLite row in the Exercise table, with a position and hidden and
 * subjective flags, and carries its linked ExerciseResult as an in-memory reference. The result
 * reference has no @DatabaseField, so it is not written to this table. ExerciseResultRel holds
 * separate columns for an exercise id and an exercise result id.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

@Type("exercises")
@DatabaseTable(tableName = "Exercise")
public class Exercise extends BaseModel {

  public static final String FIELD_IS_HIDDEN = "is_hidden";
  public static final String FIELD_IS_SUBJECTIVE = "is_subjective";
  public static final String FIELD_POSITION = "position";

  private static final long serialVersionUID = 5390926530049720065L;

  @DatabaseField(dataType = DataType.STRING, id = true)
  private String id;

  /**
   * INTEGER_OBJ keeps an unknown position as null, so callers unboxing it must check first.
   */
  @DatabaseField(columnName = FIELD_POSITION, dataType = DataType.INTEGER_OBJ)
  private Integer position;

  /**
   * A primitive boolean, so an absent value reads as false rather than null; the same holds for
   * isSubjective.
   */
  @DatabaseField(columnName = FIELD_IS_HIDDEN, dataType = DataType.BOOLEAN)
  @SerializedName(FIELD_IS_HIDDEN)
  private boolean isHidden;

  @DatabaseField(columnName = FIELD_IS_SUBJECTIVE, dataType = DataType.BOOLEAN)
  @SerializedName(FIELD_IS_SUBJECTIVE)
  private boolean isSubjective;

  /**
   * Set from the "exercise_result" relationship. Objects read back from this table have it null
   * until setExerciseResult is called.
   */
  @Relationship("exercise_result")
  @SerializedName("exercise_result")
  private ExerciseResult exerciseResult;

  public ExerciseResult getExerciseResult() {
    return exerciseResult;
  }

  public Integer getPosition() {
    return position;
  }

  public boolean isHidden() {
    return isHidden;
  }

  public boolean isSubjective() {
    return this.isSubjective;
  }

  public void setExerciseResult(ExerciseResult exerciseResult) {
    this.exerciseResult = exerciseResult;
  }

  public void setHidden(boolean isHidden) {
    this.isHidden = isHidden;
  }

  @Override public void setId(String id) {
    this.id = id;
  }

  @Override
  public String getId() {
    return id;
  }

  public void setPosition(Integer position) {
    this.position = position;
  }

  public void setSubjective(boolean isSubjective) {
    this.isSubjective = isSubjective;
  }
}
