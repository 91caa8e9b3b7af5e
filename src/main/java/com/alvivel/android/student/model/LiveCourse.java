/*
 * Read-only JSON model of a course together with its school's id and name.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.UUID;

public class LiveCourse extends BaseJsonModel {
  private static final long serialVersionUID = 4802939932625451370L;
  private String courseId;
  private String courseName;
  private String schoolId;
  private String schoolName;

  public String getCourseId() {
    return courseId;
  }

  public String getCourseName() {
    return courseName;
  }

  public String getSchoolId() {
    return schoolId;
  }

  public String getSchoolName() {
    return schoolName;
  }

  /**
   * Returns a new random UUID on every call, so two calls on the same object give different ids
   * and the id cannot be used to find a course again.
   */
  @Override
  public String getId() {
    return UUID.randomUUID().toString();
  }
}
