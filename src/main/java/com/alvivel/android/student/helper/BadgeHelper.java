/*
 * Fetches the badge list and marks badges as read by sending their ids with the fixed string
 * "student_honor"; both calls go straight to ASApiService.
 */
package com.alvivel.android.student.helper;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import network.AccessControlInfo;

public class BadgeHelper extends ASApiHelper {
  /**
   * Implicitly runs ASApiHelper's no-arg constructor, which sets up Retrofit with null observers
   * and access info.
   */
  public BadgeHelper() {
  }

  public static BadgeHelper getInstance() {
    return (BadgeHelper) StudentApiHelper.getInstance();
  }

  public Observable fetchBadgeList() {
    return getApiService().getBadgeList();
  }

  public Completable setBadgesRead(List<String> badgeIds) {
    return getApiService().setBadgesRead(badgeIds, "student_honor");
  }

  public BadgeHelper(Observer observerOnMainThread,
                     Observer subscribeOnIoThread,
                     AccessControlInfo accessControlInfo) {
    super(observerOnMainThread, subscribeOnIoThread, accessControlInfo);
  }

}
