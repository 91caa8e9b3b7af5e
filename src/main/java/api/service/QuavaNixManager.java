/*
 * Returns each service call's Completable or Observable without subscribing, so no request is sent
 * until the caller subscribes. Apart from the lazily created shared instance, the class holds no
 * state, so its methods can be called in any order. stripUploadUrlQuery is a static helper: it
 * reads the uploadUrl meta entry of a BaseJsonResponse and keeps only the part before any query.
 */
package api.service;

import android.text.TextUtils;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Builds request parameters for the center-show service and forwards each call to
 * QuavaNixServiceProvider.getService(). Nothing is cached here.
 */
public class QuavaNixManager {

    /**
     * Volatile so that threads passing the unlocked null check in getInstance see a fully
     * constructed instance.
     */
    private static volatile QuavaNixManager instance;

    public static QuavaNixManager getInstance() {
        if (instance == null) {
            synchronized (QuavaNixManager.class) {
                // Checked again under the lock so that two threads that both saw null do not each
                // create an instance.
                if (instance == null) {
                    instance = new QuavaNixManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取URL地址中《？》之前的链接
     */
    public static String stripUploadUrlQuery(BaseJsonResponse baseJsonResponse) {
        if (baseJsonResponse == null) {
            return "";
        }

        String headerValue = (String) BaseJsonResponse.retrieveValueFromMeta(baseJsonResponse, "uploadUrl");
        // indexOf gives the position of the first '?', or -1 when there is none. For
        // "dir/a.jpg?x=1" it is 9, and substring(0, 9) returns "dir/a.jpg".
        int headerLength = headerValue.indexOf("?");
        if (headerLength < 0) {
            return headerValue;
        }
        return headerValue.substring(0, headerLength);
    }

    public Completable increasePlayCount4(String mediaId, String mediaType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resourceType", mediaType);
        params.put("resourceId", mediaId);
        return QuavaNixServiceProvider.getService().increasePlayCount(params);
    }

    public Observable getJpgUploadUrl() {
        // The JPG and MP4 variants differ only in the extension argument; both pass the same fixed
        // DANCING_MUSIC value as the second argument.
        return QuavaNixServiceProvider.getService().getUploadUrl("jpg","DANCING_MUSIC");
    }

    public Observable getMp4UploadUrl() {
        return QuavaNixServiceProvider.getService().getUploadUrl("mp4","DANCING_MUSIC");
    }

    public Observable publishWork2(String coverUrl, String mediaUrl, String mediaType) {
        return QuavaNixServiceProvider.getService().publishWork(coverUrl, mediaUrl, mediaType);
    }

    public Observable getQrCode(String scene,String page) {
        JsonObject param = new JsonObject();
        param.addProperty("scene", scene);
        // page is sent only when it is non-empty and does not begin with '/'. So "pages/home" is
        // added, while null, "" and "/pages/home" leave the request with scene alone.
        if(!(TextUtils.isEmpty(page) || page.startsWith("/"))){
            param.addProperty("page", page);
        }

        return QuavaNixServiceProvider.getService().getQRCode(param);
    }
    public Observable getWorkList2(Integer page, Integer pageSize) {
        return QuavaNixServiceProvider.getService().getWorkList(page, pageSize);
    }
    public Observable getQuavaNixEntry(String entryId) {
        return QuavaNixServiceProvider.getService().getQuavaNixEntry(entryId);
    }
    public Observable getPopularWorks2(int pageNum,int pageSize) {
       return QuavaNixServiceProvider.getService().getPopularWorks(pageNum, pageSize);
    }

    public Observable getRankList2(boolean isTweek) {
       return QuavaNixServiceProvider.getService().getRankList(isTweek);
    }

    public Observable addPraise2(long id) {
        return QuavaNixServiceProvider.getService().addPraise(id);
    }

    public Observable getAlbum(String entryId, Boolean hasAmazingWork, int pageNum, int pageSize) {
        return QuavaNixServiceProvider.getService().getQuavaNixAlbum(entryId, hasAmazingWork, pageNum, pageSize);
    }
}
