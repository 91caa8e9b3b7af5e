/*
 * Declares the one AOC call: it posts the device-check body as JSON and returns the reply as an
 * RxJava Observable.
 */
package com.alvivel.android.student.feedback.aoc;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AocFeedbackService {

    @POST("students/device/detect")
    Observable<AocDetectResponse> postAocDetect(@Body AocDetectRequestBody parameter);
}
