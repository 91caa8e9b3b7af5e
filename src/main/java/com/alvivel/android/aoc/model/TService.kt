package com.alvivel.android.aoc.model

import ne.n_2
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * All calls resolve against the API.T base URL and send no body or parameters.
 */
interface TService {

    @POST("helps/send")
    fun postHelpSend(): n_2<JSONObject>

    @POST("helps/resolve")
    fun postResolve(): n_2<JSONObject>

    @GET("helps/can_send")
    fun postHelpCanSend(): n_2<JSONObject>
}
