package com.alvivel.android.student.helper;

import ne.n_2;
import ne.u_2;

import network.AccessControlInfo;

/**
 * Plain pass-throughs to the service. Scheduling is left to the caller.
 */
public class CourseHelper extends ASApiHelper {
  public CourseHelper() {
  }

  public static CourseHelper getInstance() {
    return (CourseHelper) StudentApiHelper.getInstance();
  }

  public n_2 fetchInfo(String schemeCode) {
    // schemeCode is sent unchanged. These calls do no caching or parsing.
    return getApiService().getInfo(schemeCode);
  }

  public n_2 fetchQrRoutingInfo(String schemeCode) {
    return getApiService().getQrRoutingInfo(schemeCode);
  }

  public n_2 fetchCourseUnitAudioResources(String unitId) {
    return getApiService().getCourseUnitAudioResources(unitId);
  }

  public CourseHelper(u_2 observerOnMainThread,
                      u_2 subscribeOnIoThread,
                      AccessControlInfo accessControlInfo) {
    super(observerOnMainThread, subscribeOnIoThread, accessControlInfo);
  }

}
