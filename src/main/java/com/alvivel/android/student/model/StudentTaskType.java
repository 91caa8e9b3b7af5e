/*
 * Describes one selectable task-type entry with an icon, a label and a checked flag. Its type
 * string may hold several comma-separated type codes. The static setChecked keeps exactly one
 * entry of a list checked.
 */
package com.alvivel.android.student.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudentTaskType implements Serializable {

  public static final String HOMEWORK = "HOMEWORK";
  public static final String STUDY_PLAN = "STUDY_PLAN";
  public static final String STUDY_PLAN_COURSE = "STUDY_PLAN_COURSE";
  public static final String CUSTOM_TASK = "CUSTOM_TASK";

  private String icon;

  private String type;
  private String text;
  private boolean isChecked;

  public String getIcon() {
    return icon;
  }

  public String getText() {
    return text;
  }

  public String getType() {
    return type;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  /**
   * A null or empty type gives an empty list; "HOMEWORK,CUSTOM_TASK" gives [HOMEWORK,
   * CUSTOM_TASK]. The pieces are not trimmed, and the returned list is a new mutable copy.
   */
  public ArrayList<String> typeToList() {
    if (TextUtils.isEmpty(type)) {
      return new ArrayList<>();
    }
    String[] types = type.split(",");
    return new ArrayList<>(Arrays.asList(types));
  }

  /**
   * A position outside the list returns early and leaves every flag as it was.
   */
  public static void setChecked(List<StudentTaskType> studentTaskTypes, int position) {
    if (position < 0 || position >= studentTaskTypes.size()) {
      return;
    }
    for (int i = 0; i < studentTaskTypes.size(); i++) {
      studentTaskTypes.get(i).setChecked(false);
    }
    studentTaskTypes.get(position).setChecked(true);
  }
}
