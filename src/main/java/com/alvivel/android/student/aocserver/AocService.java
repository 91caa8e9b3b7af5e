package com.alvivel.android.student.aocserver;

import rx.RxObservable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface AocService {
    @GET
    RxObservable<ResponseBody> downloadFileByUrl(@Url String url);
}
