/*
 * Carries a student's study summary as a JSON model with plain getters and setters: correct rate,
 * exercise count, learning minutes, a url and a show flag.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.UUID;

public class StudyReport extends BaseJsonModel {

  private int correctRate;
  private long exerciseTimes;
  private long learningMinutes;
  private String url;
  private boolean showFlag;

  public int getCorrectRate() {
    return correctRate;
  }

  public long getExerciseTimes() {
    return exerciseTimes;
  }

  public long getLearningMinutes() {
    return learningMinutes;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Only the three numeric metrics count, so a report with a url or showFlag set but all metrics
   * at zero is still empty.
   */
  public boolean isEmpty() {
    return exerciseTimes == 0 && learningMinutes == 0 && correctRate == 0;
  }

  public boolean isShowFlag() {
    return showFlag;
  }

  public void setCorrectRate(int correctRate) {
    this.correctRate = correctRate;
  }

  public void setExerciseTimes(long exerciseTimes) {
    this.exerciseTimes = exerciseTimes;
  }

  public void setLearningMinutes(long learningMinutes) {
    this.learningMinutes = learningMinutes;
  }

  public void setShowFlag(boolean showFlag) {
    this.showFlag = showFlag;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Builds a new random UUID on every call, so two calls on the same report return different ids.
   */
  @Override
  public String getId() {
    return UUID.randomUUID().toString();
  }
}
