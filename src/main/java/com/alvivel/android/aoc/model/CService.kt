/*
 * Retrofit endpoints on the C base URL, whose path already ends in "/api/v1/". They cover mute
 * signaling, S3 asset status and restore, room video and info lookups, device data and user
 * activity uploads.
 */
package com.alvivel.android.aoc.model

import com.alvivel.android.aoc.model.obj.CRoomResolution
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CService {

    @POST("room/{roomId}/signaling/mute")
    fun postUserMuteState(@Path("roomId") roomId: String, @Body body: okhttp3.RequestBody): Observable<JSONObject>

    /**
     * HeaderInterceptor adds no JSON Content-Type header to this path or to aws/s3/restore, even
     * when a query string follows them.
     */
    @POST("aws/s3/status")
    fun checkVideoAssertStatus(@Body params: okhttp3.RequestBody): Observable<ResponseBody>

    @POST("aws/s3/restore")
    fun recoverVideoAssert(@Body params: okhttp3.RequestBody): Observable<ResponseBody>

    @GET("room/{roomId}/video/all")
    fun getMVUrl(@Path("roomId") roomId: String): Observable<JSONObject>

    @POST("user/device")
    fun postDeviceInfo(@Body body: okhttp3.RequestBody): Observable<JSONObject>

    @POST("userActivity")
    fun postUserActivity(@Body data: JSONObject): Observable<JSONObject>

    @POST("userActivity/batch")
    fun postUserActivities(@Body datas: JSONObject): Observable<JSONObject>

    @GET("room/info/{uuid}")
    fun getRoom(@Path("uuid") uuid: String): Observable<JSONObject>

    @GET("user/device/{roomId}/resolution")
    fun getResolution(@Path("roomId") roomId: String): Observable<CRoomResolution>
}
