/*
 * Help-request endpoints on the T base URL; none takes parameters, and each returns a JSONObject,
 * including the GET can_send check.
 */
package com.alvivel.android.aoc.model

import io.reactivex.Observable
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.POST

interface TService {

    @POST("helps/send")
    fun postHelpSend(): Observable<JSONObject>

    @POST("helps/resolve")
    fun postResolve(): Observable<JSONObject>

    @GET("helps/can_send")
    fun postHelpCanSend(): Observable<JSONObject>
}
