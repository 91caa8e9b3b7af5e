package com.alvivel.android.quavanix.backendservice;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.model.VideoAlbum;
import com.alvivel.android.quavanix.model.RankDTO;
import com.alvivel.android.quavanix.model.WorkPublishResult;
import com.alvivel.android.quavanix.model.WorkUnit;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface of the sing-dance service, a part of the student API: its upload addresses
 * and play counts are the student API's (api/v1/upload_urls with an extension and a type, the
 * address in meta "uploadUrl"; api/v1/play_counts), and its albums are the API's VideoAlbum. Paths
 * resolve against the API's base URL, the Retrofit QuavaNixServiceProvider falls back to.
 */
public interface QuavaNixService {

    @POST("api/v1/play_counts")
    Completable increasePlayCount(@Body HashMap<String, String> params);

    @GET("api/v1/upload_urls")
    Observable<BaseJsonResponse> getUploadUrl(@Query("extension") String ext, @Query("type") String type);

    @FormUrlEncoded
    @POST("api/v1/works")
    Observable<WorkPublishResult> publishWork(@Field("coverUrl") String coverUrl,
                                              @Field("mediaUrl") String mediaUrl,
                                              @Field("mediaType") String mediaType);

    @POST("api/v1/wechat/qr_code")
    Observable<BaseJsonResponse> getQRCode(@Body JsonObject param);

    @GET("api/v1/works/mine")
    Observable<List<WorkUnit>> getWorkList(@Query("page") Integer page, @Query("pageSize") Integer pageSize);

    @GET("api/v1/works/{workId}")
    Observable<WorkUnit> getQuavaNixEntry(@Path("workId") String workId);

    @GET("api/v1/works/popular")
    Observable<List<WorkUnit>> getPopularWorks(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("api/v1/works/ranking")
    Observable<BaseJsonResponse<RankDTO>> getRankList(@Query("thisWeek") boolean thisWeek);

    @POST("api/v1/works/{workId}/praise")
    Observable<BaseJsonResponse<Map<String, Object>>> addPraise(@Path("workId") long workId);

    @GET("api/v1/albums/{albumId}")
    Observable<VideoAlbum> getQuavaNixAlbum(@Path("albumId") String albumId,
                                            @Query("hasAmazingWork") Boolean hasAmazingWork,
                                            @Query("page") int page,
                                            @Query("pageSize") int pageSize);
}
