package com.alvivel.android.aoc.log.api

import com.alvivel.android.aoc.log.PostFileResult
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** Asks the backend for a pre-signed upload URL for a log archive key. Runs synchronously. */
interface LogPostUrlGenerateService {

    @GET("v1/files/presigned-url")
    fun getPostFileUrl(@Query("key") key: String): Response<PostFileResult>
}
