/*
 * Retrofit endpoint that GETs any caller-supplied URL and emits the raw response body.
 */
package com.alvivel.android.student.aocserver;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface AocService {
    @GET
    Observable<ResponseBody> downloadFileByUrl(@Url String url);
}
