package com.alvivel.android.aoc.model

import com.alvivel.android.aoc.model.obj.CRoomInfo
import com.alvivel.android.aoc.model.obj.CSetting
import com.alvivel.android.aoc.model.obj.CUserProfile
import com.alvivel.android.aoc.model.obj.CVendor
import com.google.gson.i_2
import com.google.gson.internal.LinkedTreeMap
import ne.n_2
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The CGate base URL stops at /api/, so every path here begins with its own version segment, "v1/"
 * or "v2/".
 */
interface CGateService {

    @GET("v2/lessons/{lessonId}/options")
    fun getLessonOptions(@Path("lessonId") lessonId: String): n_2<Result<i_2>>

    @GET("v1/me/vendors/current")
    fun getVendors(): n_2<CVendor>

    @GET("v1/appSettings")
    fun getAppSettings(): n_2<CSetting>

    @POST("v1/rooms/{roomId}/students/status/online")
    fun postUserStatus(@Path("roomId") roomId: String, @Body body: okhttp3.RequestBody): n_2<ResponseBody>

    /**
     * URLs containing "signaling/general" do not get the JSON Content-Type header from
     * HeaderInterceptor.
     */
    @POST("v1/room/{roomId}/signaling/general")
    fun postGeneralSignal(@Path("roomId") uuid: String, @Body body: okhttp3.RequestBody): n_2<JSONObject>

    @POST("v1/room/{uuid}/heartBeat")
    fun postHeartbeat(@Path("uuid") uuid: String, @Body body: LinkedTreeMap<String, Any>): n_2<JSONObject>

    @GET("v1/lessons/{lessonId}/roomInfo")
    fun getRoomInfo(@Path("lessonId") lessonId: String): n_2<CRoomInfo>

    @GET("v1/rooms/{roomUuid}/students/list/wall")
    fun getWallList(@Path("roomUuid") roomUuid: String): n_2<JSONObject>

    /**
     * This URL matches the users/profile pattern, so HeaderInterceptor adds no JSON Content-Type
     * header.
     */
    @GET("v1/room/{uuid}/users/profile")
    fun getUsersProfile(@Path("uuid") uuid: String): n_2<List<CUserProfile>>
}
