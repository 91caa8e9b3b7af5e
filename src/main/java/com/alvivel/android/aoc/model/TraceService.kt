/*
 * Room tracking endpoints on the Trace base URL, which has no path, so the routes spell out
 * api/v1/. trackRoomError sends per-call headers from headMap alongside the interceptor's own.
 */
package com.alvivel.android.aoc.model

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

interface TraceService {
    @POST("api/v1/room/{roomId}/fatal")
    fun trackRoomError(
            @Path("roomId") roomUuid: String,
            @Body body: RequestBody,
            @HeaderMap headMap: Map<String, String>
    ): Observable<JsonObject>

    @POST("api/v1/room/checkIn")
    fun trackOpenRoom(@Body body: RequestBody): Observable<JSONObject>
}
