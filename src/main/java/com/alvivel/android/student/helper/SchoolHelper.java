package com.alvivel.android.student.helper;

import com.google.common.collect.Lists;

import java.util.Collections;

import callback.RequestCallback;

public class SchoolHelper extends ASApiHelper {
  public SchoolHelper() {}

  public static SchoolHelper getSchoolHelper() {
    // Must be called directly from this method, because getInstance resolves the helper class from
    // its calling frame.
    return (SchoolHelper) StudentApiHelper.getInstance();
  }

  public ne.n_2 fetchSchoolClazzByCode(String code) {
    // Requests the clazz with "school" included and no extra query parameters.
    return getApiService().getClazzByCode(Lists.j("school"), Collections.emptyMap(), code);
  }

  public ne.n_2 fetchSchoolClazzById(String id) {
    return getApiService().getClazzById(id, Lists.j("school"), Collections.emptyMap());
  }

  public ne.a_2 joinClazz(String code) {
    return getApiService().joinClazzObservable(code);
  }

  public ne.n_2 joinLiveClazz2(String code) {
    return getApiService().joinLiveClazz(code);
  }

  public SchoolHelper(ne.u_2 subscribeScheduler, ne.u_2 observeScheduler, RequestCallback callback) {
    super(subscribeScheduler, observeScheduler, callback);
  }
}
