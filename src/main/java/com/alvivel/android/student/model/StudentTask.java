/*
 * Holds one student task as read-only data: its ids, icon, business type, finished flag and
 * publish time, plus a nested BusinessPayload with course, class and progress details. The static
 * getTimeDesc turns a publish-time string into display text. It picks a date pattern by comparing
 * the publish year with the current year.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.commonlib.R;
import com.alvivel.android.student.App;

import config.AppConfig;

import org.joda.time.base.AbstractDateTime;

import util.DateUtils2;

import org.joda.time.DateTime;

public class StudentTask {

  private String id;
  private String businessId;
  private String icon;
  private String businessType;
  private BusinessPayload businessPayload;
  private boolean hasFinished;
  private String publishTime;

  /**
   * The publish time is parsed only to choose a branch, and DateUtils2 formats the raw string
   * again. A time in the current year uses the month-day pattern and any other year uses the full
   * year-month-day pattern, so last year's task shows its year and this year's does not.
   */
  public static String getTimeDesc(String publishTime) {
    AbstractDateTime today = DateTime.now();
    AbstractDateTime taskDate;
    try {
      taskDate = AppConfig.parseDate(publishTime);
    } catch (Exception e) {
      return "";
    }
    if (today.getYear() != taskDate.getYear()) {
      return DateUtils2.format(publishTime,
          App.getAppContext().getString(R.string.yyyy_MM_dd_format));
    } else {
      return DateUtils2.format(publishTime,
          App.getAppContext().getString(com.alvivel.android.dubbing.R.string.MM_dd_format));
    }
  }

  public String getBusinessId() {
    return businessId;
  }

  public BusinessPayload getBusinessPayload() {
    return businessPayload;
  }

  public String getBusinessType() {
    return businessType;
  }

  public String getIcon() {
    return icon;
  }

  public String getId() {
    return id;
  }

  public String getPublishTime() {
    return publishTime;
  }

  public boolean hasFinished() {
    return hasFinished;
  }

  /**
   * Carries the task's business details: course, class, plan, counts, correct rate and custom-task
   * status and score. Like the outer class, it has getters only.
   */
  public static class BusinessPayload {

    private String clazzType;
    private boolean allExercisesHidden;
    private String name;
    private String endTime;
    private String courseId;
    private String courseName;
    private String clazzId;
    private int completedCount;
    private int totalCount;
    private int correctRate;
    private String planId;
    private String customTaskStatus;
    private int customTaskMarkScore;

    public String getClazzId() {
      return clazzId;
    }

    public String getClazzType() {
      return clazzType;
    }

    public int getCompletedCount() {
      return completedCount;
    }

    public int getCorrectRate() {
      return correctRate;
    }

    public String getCourseId() {
      return courseId;
    }

    public String getCourseName() {
      return courseName;
    }

    public int getCustomTaskMarkScore() {
      return customTaskMarkScore;
    }

    public String getCustomTaskStatus() {
      return customTaskStatus;
    }

    public String getEndTime() {
      return endTime;
    }

    public String getName() {
      return name;
    }

    public String getPlanId() {
      return planId;
    }

    public int getTotalCount() {
      return totalCount;
    }

    public boolean isAllExercisesHidden() {
      return allExercisesHidden;
    }
  }
}
