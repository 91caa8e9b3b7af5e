/*
 * Passes scheme-code info, QR routing info and a unit's audio resources straight through from
 * ASApiService, with no schedulers applied to the returned Observables.
 */
package com.alvivel.android.student.helper;

import io.reactivex.Observable;
import io.reactivex.Observer;

import network.AccessControlInfo;

public class CourseHelper extends ASApiHelper {
  /**
   * Implicitly runs ASApiHelper's no-arg constructor, which sets up Retrofit with null observers.
   */
  public CourseHelper() {
  }

  public static CourseHelper getInstance() {
    return (CourseHelper) StudentApiHelper.getInstance();
  }

  /**
   * Returns the same shared instance as getInstance.
   */
  public static CourseHelper getInstance4() {
    return getInstance();
  }

  public Observable fetchInfo(String schemeCode) {
    return getApiService().getInfo(schemeCode);
  }

  public Observable fetchQrRoutingInfo(String schemeCode) {
    return getApiService().getQrRoutingInfo(schemeCode);
  }

  public Observable fetchCourseUnitAudioResources(String unitId) {
    return getApiService().getCourseUnitAudioResources(unitId);
  }

  public CourseHelper(Observer observerOnMainThread,
                      Observer subscribeOnIoThread,
                      AccessControlInfo accessControlInfo) {
    super(observerOnMainThread, subscribeOnIoThread, accessControlInfo);
  }

}
