/*
 * Retrofit HEAD request to a given URL that completes on success and errors otherwise.
 */
package com.alvivel.android.student.audio;

import retrofit2.http.HEAD;
import retrofit2.http.Url;

import io.reactivex.Completable;

public interface HeadApiService {
    @HEAD
    Completable validateHead(@Url String url);
}
