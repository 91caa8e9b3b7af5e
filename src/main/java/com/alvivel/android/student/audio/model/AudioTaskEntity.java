/*
 * Holds three string identifiers for an audio task and lets Android pass them between components
 * as a Parcel, while getTeachPlanTaskId exposes the task id through MediaItemTask.
 */
package com.alvivel.android.student.audio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioTaskEntity implements Parcelable, MediaItemTask {

  public static final String STUDY_PLAN = "study_plan";

  /** 资源id */
  public String entityId;
  /** 任务id */
  public String teachPlanTaskId;
  /** 任务类型 study_plan */
  public String sourceType;

  /**
   * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a field
   * means changing both, or values land in the wrong fields.
   */
  protected AudioTaskEntity(Parcel in) {
    entityId = in.readString();
    teachPlanTaskId = in.readString();
    sourceType = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(entityId);
    dest.writeString(teachPlanTaskId);
    dest.writeString(sourceType);
  }

  public static final Creator<AudioTaskEntity> CREATOR = new Creator<AudioTaskEntity>() {
    @Override
    public AudioTaskEntity createFromParcel(Parcel in) {
      return new AudioTaskEntity(in);
    }

    @Override
    public AudioTaskEntity[] newArray(int size) {
      return new AudioTaskEntity[size];
    }
  };

  public AudioTaskEntity() {
  }

  @Override public String getTeachPlanTaskId() { return teachPlanTaskId; }
}
