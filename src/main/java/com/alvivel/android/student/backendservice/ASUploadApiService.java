/*
 * Retrofit multipart upload that sends one file part plus a makethumb text part to
 * upload/icon.json, passes the login info as the Authorization header, and emits the parsed
 * UploadResource.
 */
package com.alvivel.android.student.backendservice;

import com.alvivel.android.student.model.UploadResource;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ASUploadApiService {


    @Multipart
    @POST("upload/icon.json")
    Observable<UploadResource> uploadIcon(@Part MultipartBody.Part file, @Part("makethumb") RequestBody needThumbnail, @Header("Authorization") String loginInfoHeader);

}
