/*
 * Provides an ASApiService built from the general API Retrofit. Both are held in static fields,
 * created on first need and shared by every subclass instance.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.student.backendservice.ASApiService;

import http.RetrofitProvider;

import io.reactivex.Observer;

import network.AccessControlInfo;

import retrofit2.Retrofit;

public class ASApiHelper extends StudentApiHelper {
  private static ASApiService asApiService;

  private static Retrofit retrofit;

  public ASApiHelper() {
    // Delegates with nulls so initRetrofit runs on this path too.
    this(null, null, null);
  }

  protected ASApiService getApiService() {
    // Built once on the first call; retrofit must already have been set by a constructor.
    if (asApiService == null) {
      asApiService = retrofit.create(ASApiService.class);
    }
    return asApiService;
  }

  protected void initRetrofit() {
    if (retrofit == null) {
      retrofit = RetrofitProvider.getApiRetrofit();
    }
  }

  public ASApiHelper(Observer observerOnMainThread,
                     Observer subscribeOnIoThread,
                     Object accessControlInfo) {
    super(observerOnMainThread, subscribeOnIoThread, accessControlInfo);
    initRetrofit();
  }

}
