/*
 * Lazily builds one Retrofit instance, held in a static field and shared by every
 * RetrofitApiHelper.
 */
package com.alvivel.android.student.helper;

import callback.RequestCallback;
import http.RetrofitProvider;

import retrofit2.Retrofit;

import io.reactivex.Observer;

public class RetrofitApiHelper extends StudentApiHelper {
  private static Retrofit retrofit;

  public RetrofitApiHelper() {
    this(null, null, null);
  }

  protected void initRetrofit() {
    if (retrofit == null) {
      retrofit = RetrofitProvider.createRetrofit();
    }
  }

  public RetrofitApiHelper(Observer subscribeScheduler, Observer observeScheduler, RequestCallback callback) {
    super(subscribeScheduler, observeScheduler, callback);
    // This runs after super, so the static Retrofit exists once any constructor returns. The
    // no-arg constructor takes this path too.
    initRetrofit();
  }
}
