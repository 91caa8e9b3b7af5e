/*
 * Holds one custom zone entry as plain fields with getters and setters, the element type of the
 * list that ActivityApiService.getCustomList returns. Its only logic, getActivityStatus, turns the
 * startTime and endTime strings into a -1, 0 or 1 phase by comparing them with ServerTime.now().
 * The times stay as strings, so they are parsed again on every status call and never cached.
 */
package com.alvivel.android.commonlib.operation.model;

import org.apache.commons.lang3.StringUtils;

import config.AppConfig;

import time.ServerTime;

public class CustomItem {
  private String cover;
  private String destination;
  private String endTime;
  private int id;
  private String introduction;
  private int needPunchDays;
  private String path;
  private String startTime;
  private String template;
  private String title;
  private int userPunchDays;

  /**
   * Returns -1 when StringUtils.isEmpty is true for either time or now is before start, 0 while
   * start <= now < end, and 1 once now reaches end. For example, with start 10:00, end 12:00 and
   * now 12:00 the result is 1. A missing time therefore reads the same as not started.
   */
  public int getActivityStatus() {
    if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)) {
      return -1;
    }
    // Nothing checks that start comes before end. With end before start, 0 can never be returned:
    // times before start give -1 and times after give 1, as now cannot be both at least start and
    // less than end.
    long start = AppConfig.parseDate(startTime).getMillis();
    long end = AppConfig.parseDate(endTime).getMillis();
    // All three values are compared as epoch milliseconds from getMillis(), so both date strings
    // must be in a form AppConfig.parseDate accepts.
    long now = ServerTime.now().getMillis();
    if (now < start) {
      return -1;
    } else if (now < end) {
      return 0;
    } else {
      return 1;
    }
  }

  public String getCover() {
    return cover;
  }

  public String getDestination() {
    return destination;
  }

  public String getEndTime() {
    return endTime;
  }

  public int getId() {
    return id;
  }

  public String getIntroduction() {
    return introduction;
  }

  public int getNeedPunchDays() {
    return needPunchDays;
  }

  public String getPath() {
    return path;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getTemplate() {
    return template;
  }

  public String getTitle() {
    return title;
  }

  public int getUserPunchDays() {
    return userPunchDays;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public void setDestination(String destination) {
    this.destination = destination;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setIntroduction(String introduction) {
    this.introduction = introduction;
  }

  public void setNeedPunchDays(int needPunchDays) {
    this.needPunchDays = needPunchDays;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public void setTemplate(String template) {
    this.template = template;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUserPunchDays(int userPunchDays) {
    this.userPunchDays = userPunchDays;
  }
}
