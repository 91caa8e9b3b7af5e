/*
 * Retrofit endpoints on the CGate base URL, which ends at "/api/", so each path carries its own
 * "v1/" or "v2/" prefix. Responses are decoded as typed models, raw bodies or JSON objects through
 * the converters RetrofitManager registers. HeaderInterceptor leaves out its JSON Content-Type
 * header for the general-signaling and users-profile paths.
 */
package com.alvivel.android.aoc.model

import com.alvivel.android.aoc.model.obj.CRoomInfo
import com.alvivel.android.aoc.model.obj.CSetting
import com.alvivel.android.aoc.model.obj.CUserProfile
import com.alvivel.android.aoc.model.obj.CVendor
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CGateService {

    @GET("v2/lessons/{lessonId}/options")
    fun getLessonOptions(@Path("lessonId") lessonId: String): Observable<Result<JsonObject>>

    @GET("v1/me/vendors/current")
    fun getVendors(): Observable<CVendor>

    @GET("v1/appSettings")
    fun getAppSettings(): Observable<CSetting>

    @POST("v1/rooms/{roomId}/students/status/online")
    fun postUserStatus(@Path("roomId") roomId: String, @Body body: okhttp3.RequestBody): Observable<ResponseBody>

    @POST("v1/room/{roomId}/signaling/general")
    fun postGeneralSignal(@Path("roomId") uuid: String, @Body body: okhttp3.RequestBody): Observable<JSONObject>

    /**
     * The map body is serialized by the first registered converter that accepts its type.
     */
    @POST("v1/room/{uuid}/heartBeat")
    fun postHeartbeat(@Path("uuid") uuid: String, @Body body: LinkedTreeMap<String, Any>): Observable<JSONObject>

    @GET("v1/lessons/{lessonId}/roomInfo")
    fun getRoomInfo(@Path("lessonId") lessonId: String): Observable<CRoomInfo>

    @GET("v1/rooms/{roomUuid}/students/list/wall")
    fun getWallList(@Path("roomUuid") roomUuid: String): Observable<JSONObject>

    @GET("v1/room/{uuid}/users/profile")
    fun getUsersProfile(@Path("uuid") uuid: String): Observable<List<CUserProfile>>
}
