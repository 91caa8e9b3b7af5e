/*
 * Turns counts of unfinished lessons into a reminder string and a show/hide flag, checking the day
 * count before the week count.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;

import java.util.UUID;

public class FutureLessonBriefInfo extends BaseJsonModel {

  private static final long serialVersionUID = 2589241218757965193L;

  private boolean hasLesson;
  private int unfinishedLessonAmountThisDay;
  private int unfinishedLessonAmountThisWeek;

  protected final int DAILY_REMIND_THRESHOLD = 2;
  protected final int WEEKLY_REMIND_THRESHOLD = 2;

  /**
   * The day count takes priority. With 3 today and 5 this week it formats daily_course with 3.
   * With 1 today and 2 this week it formats weekly_course with 2. With 1 and 1 it returns an empty
   * string.
   */
  public String getHintString() {
    if (unfinishedLessonAmountThisDay >= DAILY_REMIND_THRESHOLD) {
      return App.getAppContext()
          .getString(R.string.daily_course, unfinishedLessonAmountThisDay);
    }
    if (unfinishedLessonAmountThisWeek >= WEEKLY_REMIND_THRESHOLD) {
      return App.getAppContext()
          .getString(R.string.weekly_course, unfinishedLessonAmountThisWeek);
    }
    return "";
  }

  public boolean hasLesson() {
    return hasLesson;
  }

  public boolean shouldShowHint() {
    return unfinishedLessonAmountThisDay >= DAILY_REMIND_THRESHOLD
        || unfinishedLessonAmountThisWeek >= WEEKLY_REMIND_THRESHOLD;
  }

  /**
   * Builds a new random value on every call, so two calls on the same object give different ids.
   */
  @Override public String getId() {
    return UUID.randomUUID().toString();
  }
}
