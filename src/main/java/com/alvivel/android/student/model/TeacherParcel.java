/*
 * Carries a teacher's lesson id, name, gender and avatar url between Android components as a
 * Parcelable. Its Parcel-reading constructor mirrors writeToParcel.
 */
package com.alvivel.android.student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherParcel implements Parcelable {

  public String gender;
  public String awjLessonId;
  public String name;
  public String avatarUrl;

  /**
   * Reads the fields in exactly the order writeToParcel writes them. Changing the order on either
   * side would swap values such as name and gender.
   */
  public TeacherParcel(Parcel in) {
    awjLessonId = in.readString();
    name = in.readString();
    gender = in.readString();
    avatarUrl = in.readString();
  }

  public TeacherParcel() {
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(awjLessonId);
    dest.writeString(name);
    dest.writeString(gender);
    dest.writeString(avatarUrl);
  }

  public static final Parcelable.Creator<TeacherParcel> CREATOR = new Parcelable.Creator<TeacherParcel>() {
    public TeacherParcel createFromParcel(Parcel in) {
      return new TeacherParcel(in);
    }

    public TeacherParcel[] newArray(int size) {
      return new TeacherParcel[size];
    }
  };
}
