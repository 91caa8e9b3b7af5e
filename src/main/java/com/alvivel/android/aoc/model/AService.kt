/*
 * Endpoints on the A base URL for a room participant's auth info and the room supplier info; the
 * supplier call sends a Client-Nonce header and returns the full Response, so the status and
 * headers stay readable.
 */
package com.alvivel.android.aoc.model

import com.alvivel.android.aoc.model.obj.AuthInfo
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface AService {

    @GET("room/{id}/participant/authInfo")
    fun getAuthInfo(@Path("id") uuid: String): Observable<AuthInfo>

    @GET("room/supplier/{alo7AppId}")
    fun getVendorInfo(
            @Header("Client-Nonce") clientNonce: String,
            @Path("alo7AppId") appId: String
    ): Observable<Response<JsonObject>>
}
