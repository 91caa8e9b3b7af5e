/*
 * Declares the Retrofit HTTP endpoints for dubbing videos, works, albums, columns, adverts,
 * uploads and activity rankings. Paths are relative to the base URL of whatever Retrofit instance
 * builds this interface. Observable methods emit the parsed body, and Completable methods only
 * signal success or failure. Some calls wrap their payload in BaseJsonResponse while others return
 * the model or list directly, so callers must use the declared shape for each call. Several
 * methods share a path and differ only in the query parameters sent or the type the response is
 * parsed into.
 */
package com.alvivel.android.dubbing.backendservice;

import com.alvivel.android.dubbing.model.Advert;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.dubbing.model.Column;
import com.alvivel.android.dubbing.model.PunchActivity;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.dubbing.sign.model.DubbingSignRanking;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.model.UploadUrlModel;
import com.alvivel.android.library.model.share.CommShareData;

import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DubbingApiService {
    @GET("videos/{videoId}")
    Observable<Video> getVideo(@Path("videoId") String videoId);

    /**
     * The size value is sent as a query parameter that caps how many recommendations are asked
     * for, keyed by the source video.
     */
    @GET("videos/recommend")
    Observable<BaseJsonResponse<List<Video>>> getRecommendVideo(@Query("videoId") String videoId, @Query("size") int size);

    @GET("works/recommend")
    Observable<BaseJsonResponse<List<Work>>> getRecommendWork(@Query("workId") String workId, @Query("size") int size);

    @GET("works/{workId}")
    Observable<Work> getWork(@Path("workId") String workId);

    /**
     * The raw BaseJsonResponse has no type argument, so callers read the share payload without a
     * typed model.
     */
    @GET("works/{workId}/share")
    Observable<BaseJsonResponse> getShareUrl(@Path("workId") String workId);

    @GET("works/{workId}/shareChannel")
    Observable<BaseJsonResponse<CommShareData>> getShareChannel(@Path("workId") String workId);

    @FormUrlEncoded
    @PUT("works/{workId}/updatelikes")
    Observable<BaseJsonResponse> likeDubbingWork(@Path("workId") String workId, @Field("likeType") String likeType);

    /**
     * Uses POST to a delete sub-path rather than HTTP DELETE. A Completable ignores any response
     * body.
     */
    @POST("works/{workId}/delete")
    Completable deleteWork(@Path("workId") String workId);

    /**
     * The extension is sent as a query value, and the returned UploadUrlModel carries the
     * pre-signed URL used for uploading.
     */
    @GET("users/generatePreSignedUrl")
    Observable<UploadUrlModel> getUploadUrl(@Query("fileExtension") String fileExtension);

    @FormUrlEncoded
    @POST("videos/{videoId}/dub")
    Observable<BaseJsonResponse<Work>> saveDubbing(@Path("videoId") String videoId, @Field("status") String status, @Field("fileUrl") String fileUrl, @Field("type") String type, @Field("sourceType") String sourceType, @Field("sourceId") String sourceId, @Field("score") Integer score);

    /**
     * resourceId is a primitive long, unlike the String ids elsewhere, so it is always sent.
     */
    @PUT("resource/play")
    Completable reportPlay(@Query("resourceType") String resourceType, @Query("resourceId") long resourceId, @Query("platform") String platform);

    /**
     * Shares its path with getStudyPlanWorks. The two differ only in the entries callers put into
     * the query map.
     */
    @GET("users/{uuid}/works")
    Observable<BaseJsonResponse<List<Work>>> getUserWorks(@Path("uuid") String uuid, @QueryMap Map<String, String> map);

    @GET("users/{uuid}/works")
    Observable<BaseJsonResponse<List<Work>>> getStudyPlanWorks(@Path("uuid") String uuid, @QueryMap Map<String, String> map);

    /**
     * page and size are boxed Integers, so a null is dropped from the query string instead of
     * being sent.
     */
    @GET("columns/{columnId}/albums")
    Observable<List<Album>> getAlbumList(@Path("columnId") String columnId, @Query("page") Integer page, @Query("size") Integer size);

    /**
     * Values of an Object-typed QueryMap are turned into strings by Retrofit's string conversion
     * before being appended.
     */
    @GET("columns/{columnId}/videos")
    Observable<List<Video>> getVideos(@Path("columnId") String columnId, @QueryMap Map<String, Object> map);

    @GET("albums/works/commonly")
    Observable<List<Album>> getAlbumsWithCommonWorks(@QueryMap Map<String, Object> map);

    @GET("albums/videos")
    Observable<List<Album>> getAlbumsWithVideos(@QueryMap Map<String, Object> map);

    @GET("columns")
    Observable<List<Column>> getColumns();

    @GET("advert")
    Observable<List<Advert>> getAdverts(@Query("organization") String originOrgTag);

    /**
     * Every paging and source parameter is sent on each call. page and size are primitives here,
     * so they cannot be left out.
     */
    @GET("albums/{albumId}/videos/auth")
    Observable<BaseJsonResponse<Album>> getAlbumWithVideos(@Path("albumId") String albumId, @Query("sort") String sort, @Query("page") int page, @Query("size") int size, @Query("sourceType") String sourceType, @Query("sourceId") String sourceId);

    @GET("albums/{albumId}/works")
    Observable<BaseJsonResponse<Album>> getAlbumWorksById(@Path("albumId") String albumId, @QueryMap Map<String, Object> map);

    @GET("albums/hotVideos/auth")
    Observable<Album> getHotDubbing(@Query("videoSize") int videoSize);

    @GET("albums/popularWorks/auth")
    Observable<Album> getPopularWorks(@QueryMap Map<String, Object> map);

    /**
     * Unlike the work-list calls above, the result is a bare list, not wrapped in
     * BaseJsonResponse.
     */
    @GET("videos/{videoId}/works")
    Observable<List<Work>> getVideoWithWorks(@Path("videoId") String videoId, @Query("size") int size);

    /**
     * Takes an existing work id and posts to works/{workId}/dub, whereas saveDubbing posts to
     * videos/{videoId}/dub with form fields.
     */
    @POST("works/{workId}/dub")
    Observable<Work> publishAfterSave(@Path("workId") String workId);

    /**
     * Same path as getRecommendWork, but keyed by videoId and type instead of workId, and parsed
     * as a bare list.
     */
    @GET("works/recommend")
    Observable<List<Work>> getRecommendUser(@Query("videoId") String videoId, @Query("type") String type, @Query("size") int size);

    @GET("activity/{activityId}")
    Observable<PunchActivity> getSignActivityDetail(@Path("activityId") String activityId);

    /**
     * Activity endpoints page with pageNo and pageSize, not the page and size names used by the
     * column endpoints.
     */
    @GET("activity/{activityId}/albums")
    Observable<BaseJsonResponse<List<Album>>> getStarShowAlbum(@Path("activityId") String activityId, @Query("labelType") String labelType, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * The Java parameter is called size, but it is sent under the query name pageSize.
     */
    @GET("activity/{activityId}/popular")
    Observable<List<Work>> getSignPopularWorks(@Path("activityId") String activityId, @Query("pageNo") int pageNo, @Query("pageSize") int size);

    @GET("activity/{activityId}/rank")
    Observable<DubbingSignRanking> getSignRanking(@Path("activityId") String activityId);

}
