package com.alvivel.android.aoc.log.api

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/** Uploads a log archive to a pre-signed URL. Runs synchronously. */
interface LogPostService {

    @Multipart
    @POST
    fun postLogFile(@Url url: String, @Part file: MultipartBody.Part): Response<ResponseBody>
}
