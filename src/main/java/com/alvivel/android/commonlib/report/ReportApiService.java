/*
 * Sends one report as the form fields targetId, targetType and reason, and yields only completion
 * or an error, with no response body.
 */
package com.alvivel.android.commonlib.report;

import io.reactivex.Completable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 举报接口.
 */
public interface ReportApiService {

  @FormUrlEncoded
  @POST("feedback/report")
  Completable reportWorks(
      @Field("targetId") String targetId,
      @Field("targetType") String targetType,
      @Field("reason") String reason);
}
