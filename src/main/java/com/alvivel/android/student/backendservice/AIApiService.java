/*
 * Retrofit endpoint that POSTs a free-form key-value body to asc/app/lesson/init and emits the
 * ASCResponse-wrapped list of ASCGuideLesson items as an RxJava Observable.
 */
package com.alvivel.android.student.backendservice;

import com.alvivel.android.asc.model.ASCResponse;
import com.alvivel.android.student.model.ASCGuideLesson;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AIApiService {

    @POST("asc/app/lesson/init")
    Observable<ASCResponse<List<ASCGuideLesson>>> createASCGuideLesson(@Body Map<String, Object> requestBody);

}
