/*
 * Class lookup and join requests that return the service's streams untouched. No scheduler or
 * mapping is applied, so callers choose the threads.
 */
package com.alvivel.android.student.helper;

import com.google.common.collect.Lists;

import java.util.Collections;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import callback.RequestCallback;

public class SchoolHelper extends ASApiHelper {
  public SchoolHelper() {}

  public static SchoolHelper getSchoolHelper() {
    return (SchoolHelper) StudentApiHelper.getInstance();
  }

  public Observable fetchSchoolClazzByCode(String code) {
    // Both lookups include the school relation and send an empty extra-parameter map; they differ
    // only in whether the class is found by code or by id.
    return getApiService().getClazzByCode(Lists.newArrayList("school"), Collections.emptyMap(), code);
  }

  public Observable fetchSchoolClazzById(String id) {
    return getApiService().getClazzById(id, Lists.newArrayList("school"), Collections.emptyMap());
  }

  /**
   * Returns a Completable, while the live-class join returns an Observable that carries the
   * service's response.
   */
  public Completable joinClazz(String code) {
    return getApiService().joinClazzObservable(code);
  }

  public Observable joinLiveClazz2(String code) {
    return getApiService().joinLiveClazz(code);
  }

  public SchoolHelper(Observer subscribeScheduler, Observer observeScheduler, RequestCallback callback) {
    super(subscribeScheduler, observeScheduler, callback);
  }
}
