/*
 * Holds one exam's schedule, score and submission data, and derives a not-started, running or
 * ended state from the server clock. getExamState is the only method with logic: it reads
 * closeTime, parses startTime and endTime through AppConfig.parseDateTime, and compares them with
 * ServerTime.now(). getId turns the numeric examId into the string id.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import org.apache.commons.lang3.StringUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import config.AppConfig;

import time.ServerTime;

public class Exam extends BaseJsonModel {

  /**
   * The values getExamState returns; they are ints, separate from the string states below.
   */
  public static final int EXAM_NOT_START = 0;
  public static final int EXAM_START = 1;
  public static final int EXAM_END = 2;

  public static final String PENDING_EXAM_STATE = "unclosed"; // 未交卷
  public static final String FINISH_EXAM_STATE = "closed"; // 已交卷

  public static final String KEY_PENDING_EXAM_COUNT = "unclosedAmount"; // 待交卷测验数


  /**
   * String result states; these and the pending and finished states are constants only and are not
   * compared anywhere in this class.
   */
  public static final String EXAM_RESULT_STATE_COMPLETED = "finished"; // 已完成

  public static final String EXAM_RESULT_STATE_WAITING_RESULT = "unmarked"; // 等待结果

  public static final String EXAM_RESULT_STATE_UNFINISHED = "unfinished"; // 没有做

  private static final long serialVersionUID = -5052886505522734073L;
  private String cover;
  private long examId;
  private String examName;
  private String startTime;
  private String endTime;
  private String url;
  private String closeTime;
  private float totalScore;
  private float actualScore;
  private long packageId;
  private String state;

  @Override
  public String getId() {
    return String.valueOf(examId);
  }

  public float getActualScore() {
    return actualScore;
  }

  public String getCloseTime() {
    return closeTime;
  }

  public String getCover() {
    return cover;
  }

  public String getEndTime() {
    return endTime;
  }

  public long getExamId() {
    return examId;
  }

  public String getExamName() {
    return examName;
  }

  /**
   * Any non-empty closeTime yields EXAM_END without reading the clock or parsing times. Otherwise,
   * take start 10:00, end 11:00 and now 10:30: start > now is false and end > now is true, so the
   * result is EXAM_START. At exactly 10:00 it is also EXAM_START, and at exactly 11:00 it is
   * EXAM_END. The times are parsed on every call, so the result moves with the clock.
   */
  @ExamState
  public int getExamState() {
    if (!StringUtils.isEmpty(closeTime)) {
      return EXAM_END;
    }
    long nowTime = ServerTime.now().getMillis();
    long start = AppConfig.parseDateTime(startTime).getMillis();
    long end = AppConfig.parseDateTime(endTime).getMillis();
    if (start > nowTime) {
      return EXAM_NOT_START;
    } else if (end > nowTime) {
      return EXAM_START;
    } else {
      return EXAM_END;
    }
  }

  public long getPackageId() {
    return packageId;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getState() {
    return state;
  }

  public float getTotalScore() {
    return totalScore;
  }

  public String getUrl() {
    return url;
  }

  public void setActualScore(float actualScore) {
    this.actualScore = actualScore;
  }

  public void setCloseTime(String closeTime) {
    this.closeTime = closeTime;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public void setExamId(int examId) {
    this.examId = examId;
  }

  public void setExamName(String examName) {
    this.examName = examName;
  }

  public void setPackageId(long packageId) {
    this.packageId = packageId;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setTotalScore(float totalScore) {
    this.totalScore = totalScore;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * SOURCE retention drops this annotation at compile time, so it only marks, for readers and
   * source tools, which methods and parameters carry one of the EXAM_ ints.
   */
  @Retention(RetentionPolicy.SOURCE) @Target(
      {ElementType.METHOD, ElementType.PARAMETER}) public @interface ExamState {}
}
