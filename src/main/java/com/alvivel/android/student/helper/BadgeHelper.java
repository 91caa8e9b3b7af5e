package com.alvivel.android.student.helper;

import java.util.List;

import ne.n_2;
import ne.u_2;

import network.AccessControlInfo;

public class BadgeHelper extends ASApiHelper {
  public BadgeHelper() {
  }

  public static BadgeHelper getInstance() {
    return (BadgeHelper) StudentApiHelper.getInstance();
  }

  public n_2 fetchBadgeList() {
    return getApiService().getBadgeList();
  }

  /**
   * Ids are sent unchanged, under the fixed type "student_honor".
   */
  public ne.a_2 setBadgesRead(List<String> badgeIds) {
    return getApiService().setBadgesRead(badgeIds, "student_honor");
  }

  public BadgeHelper(u_2 observerOnMainThread,
                     u_2 subscribeOnIoThread,
                     AccessControlInfo accessControlInfo) {
    super(observerOnMainThread, subscribeOnIoThread, accessControlInfo);
  }

}
