package api;

import com.alvivel.android.dubbing.backendservice.DubbingApiService;
import com.alvivel.android.dubbing.model.Advert;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.dubbing.model.PunchActivity;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.dubbing.sign.model.DubbingSignRanking;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.model.UploadUrlModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dubbing.DubbingServices;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * The dubbing backend as the screens use it: each method fills in the request of one
 * DubbingApiService call. Streams are returned as the service makes them, without schedulers;
 * callers choose where they run. Pages are counted from 0.
 */
public class ApiClient {

    /**
     * The value likeWork sends as likeType: liking is one-way, a like is never withdrawn.
     */
    private static final String LIKE_TYPE_LIKE = "like";

    /**
     * The platform reported with plays and views.
     */
    private static final String PLATFORM = "android";

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Same as getInstance().
     */
    public static ApiClient getApi() {
        return INSTANCE;
    }

    private static DubbingApiService service() {
        return DubbingServices.getService();
    }

    public Observable<Video> getVideo(String videoId) {
        return service().getVideo(videoId);
    }

    public Observable<BaseJsonResponse<List<Video>>> getRecommendVideos(String videoId, int size) {
        return service().getRecommendVideo(videoId, size);
    }

    public Observable<Work> getWork(String workId) {
        return service().getWork(workId);
    }

    public Observable<BaseJsonResponse<List<Work>>> getRecommendWorks(String workId, int size) {
        return service().getRecommendWork(workId, size);
    }

    public Observable<BaseJsonResponse> likeWork(String workId) {
        return service().likeDubbingWork(workId, LIKE_TYPE_LIKE);
    }

    public Completable deleteWork(String workId) {
        return service().deleteWork(workId);
    }

    /**
     * Publishes a work saved earlier; the published work comes back.
     */
    public Observable<Work> publishWork(String workId) {
        return service().publishAfterSave(workId);
    }

    /**
     * Saves or publishes a dubbing (status "unreleased" only saves it). fileUrl is the key of the
     * uploaded audio. A null sourceType or sourceId is left out of the request.
     */
    public Observable<BaseJsonResponse<Work>> saveWork(String videoId, String status, String fileUrl,
            String type, String sourceType, String sourceId, Integer score) {
        return service().saveDubbing(videoId, status, fileUrl, type, sourceType, sourceId, score);
    }

    /**
     * A pre-signed upload URL. No file extension is sent, so the backend's default applies.
     */
    public Observable<UploadUrlModel> getUploadUrl() {
        return service().getUploadUrl(null);
    }

    /**
     * Records that a video was played.
     */
    public Completable addPlayHistory(String resourceType, long resourceId) {
        return service().reportPlay(resourceType, resourceId, PLATFORM);
    }

    /**
     * Records that a work was viewed; views are reported as plays of the resource.
     */
    public Completable addViewCount(String resourceType, long resourceId) {
        return service().reportPlay(resourceType, resourceId, PLATFORM);
    }

    /**
     * The works of one user, optionally only those made for one source (a sign-in activity, a
     * study plan...).
     */
    public Observable<BaseJsonResponse<List<Work>>> getMyWorks(String userId, int page, int size,
            String sourceType, String sourceId) {
        Map<String, String> query = pageQuery(page, size);
        putIfNotNull(query, "sourceType", sourceType);
        putIfNotNull(query, "sourceId", sourceId);
        return service().getUserWorks(userId, query);
    }

    public Observable<BaseJsonResponse<List<Work>>> getDubbingWorks(String userId, int page, int size) {
        return service().getUserWorks(userId, pageQuery(page, size));
    }

    /**
     * The user's works for one study plan.
     */
    public Observable<BaseJsonResponse<List<Work>>> getStudyPlanWorkList(String userId, String sourceId,
            int page, int size) {
        Map<String, String> query = pageQuery(page, size);
        putIfNotNull(query, "sourceId", sourceId);
        return service().getStudyPlanWorks(userId, query);
    }

    public Observable<List<Album>> getAlbumList(String columnId, int page, int size) {
        return service().getAlbumList(columnId, page, size);
    }

    /**
     * One page of an album's works, inside the album. A size of 0 or less leaves the page size to
     * the backend.
     */
    public Observable<BaseJsonResponse<Album>> getAlbumWorks(String albumId, String sort, int page, int size) {
        Map<String, Object> query = new HashMap<>();
        if (sort != null) {
            query.put("sort", sort);
        }
        query.put("page", page);
        if (size > 0) {
            query.put("size", size);
        }
        return service().getAlbumWorksById(albumId, query);
    }

    /**
     * The hot-dubbing album with at most videoCount of its videos.
     */
    public Observable<Album> limit(int videoCount) {
        return service().getHotDubbing(videoCount);
    }

    /**
     * The adverts shown as banners for an organization.
     */
    public Observable<List<Advert>> getBanners(String organization) {
        return service().getAdverts(organization);
    }

    public Observable<PunchActivity> getPunchActivity(String activityId) {
        return service().getSignActivityDetail(activityId);
    }

    /**
     * The activity's popular works; the activity endpoints count pages from pageNo.
     */
    public Observable<List<Work>> getPunchActivityWorks(String activityId, int pageNo, int pageSize) {
        return service().getSignPopularWorks(activityId, pageNo, pageSize);
    }

    public Observable<DubbingSignRanking> getPunchActivityRanking(String activityId) {
        return service().getSignRanking(activityId);
    }

    public Observable<BaseJsonResponse<List<Album>>> getStarShowAlbums(String activityId, String labelType,
            int pageNo, int pageSize) {
        return service().getStarShowAlbum(activityId, labelType, pageNo, pageSize);
    }

    private static Map<String, String> pageQuery(int page, int size) {
        Map<String, String> query = new HashMap<>();
        query.put("page", String.valueOf(page));
        query.put("size", String.valueOf(size));
        return query;
    }

    /**
     * Retrofit rejects null values in a query map, so absent values are left out.
     */
    private static void putIfNotNull(Map<String, String> query, String key, String value) {
        if (value != null) {
            query.put(key, value);
        }
    }
}
