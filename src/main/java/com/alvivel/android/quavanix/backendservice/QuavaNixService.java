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
 * Retrofit interface of the sing-dance service. Paths are relative and resolve against the
 * client's base URL.
 */
public interface QuavaNixService {

    @POST("resources/play_count")
    Completable increasePlayCount(@Body HashMap<String, String> params);

    @GET("upload_url")
    Observable<BaseJsonResponse> getUploadUrl(@Query("ext") String ext, @Query("type") String type);

    @FormUrlEncoded
    @POST("works")
    Observable<WorkPublishResult> publishWork(@Field("coverUrl") String coverUrl,
                                              @Field("mediaUrl") String mediaUrl,
                                              @Field("mediaType") String mediaType);

    @POST("wechat/qr_code")
    Observable<BaseJsonResponse> getQRCode(@Body JsonObject param);

    @GET("works/mine")
    Observable<List<WorkUnit>> getWorkList(@Query("page") Integer page, @Query("pageSize") Integer pageSize);

    @GET("works/{workId}")
    Observable<WorkUnit> getQuavaNixEntry(@Path("workId") String workId);

    @GET("works/popular")
    Observable<List<WorkUnit>> getPopularWorks(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("works/ranking")
    Observable<BaseJsonResponse<RankDTO>> getRankList(@Query("thisWeek") boolean thisWeek);

    @POST("works/{workId}/praise")
    Observable<BaseJsonResponse<Map<String, Object>>> addPraise(@Path("workId") long workId);

    @GET("albums/{albumId}")
    Observable<VideoAlbum> getQuavaNixAlbum(@Path("albumId") String albumId,
                                            @Query("hasAmazingWork") Boolean hasAmazingWork,
                                            @Query("page") int page,
                                            @Query("pageSize") int pageSize);
}
