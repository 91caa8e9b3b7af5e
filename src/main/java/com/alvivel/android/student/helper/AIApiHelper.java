/*
 * Provides an AIApiService built from the AI Retrofit instance from RetrofitProvider. The Retrofit
 * and the service sit in static fields, so they are created on first need and shared by every
 * instance.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.student.backendservice.AIApiService;

import http.RetrofitProvider;

import retrofit2.Retrofit;

public class AIApiHelper extends StudentApiHelper {
  private static AIApiService aiApiService;

  private static Retrofit retrofit;

  public AIApiHelper() {
    // Passes null observers and access info, then sets retrofit so getApiService has it to build
    // from.
    super(null, null, null);
    initRetrofit();
  }

  protected AIApiService getApiService() {
    if (aiApiService == null) {
      aiApiService = retrofit.create(AIApiService.class);
    }
    return aiApiService;
  }

  protected void initRetrofit() {
    if (retrofit == null) {
      retrofit = RetrofitProvider.getAiRetrofit();
    }
  }

}
