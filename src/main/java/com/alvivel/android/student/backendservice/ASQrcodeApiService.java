/*
 * Retrofit GET to a full URL given by the caller, parsing the reply into QrCodeInfo.
 */
package com.alvivel.android.student.backendservice;

import com.alvivel.android.student.model.QrCodeInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ASQrcodeApiService {
    @GET
    Observable<QrCodeInfo> getQrcodeInfoByUrl(@Url String url);
}
