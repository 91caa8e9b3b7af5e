/*
 * Uploads a file to a full URL given at call time. It does so either as a multipart POST with
 * extra form parts or as a raw PUT body, and each yields only completion or an error.
 */
package com.alvivel.android.commonlib.s3server;

import java.util.Map;

import io.reactivex.Completable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface S3ApiService {

  @Multipart
  @POST
  Completable uploadFile(
      @Url String url,
      @PartMap Map<String, RequestBody> maps,
      @Part MultipartBody.Part file);

  @PUT
  Completable uploadFileOnly(@Url String url, @Body RequestBody file);
}
