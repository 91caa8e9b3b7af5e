/*
 * Keeps one instance created through double-checked locking and uploads an icon file as the
 * multipart part "content", with a fixed size field of "120x120" and a bearer authorization value.
 */
package com.alvivel.android.student.helper;

import io.reactivex.Observable;

import network.MultipartUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IconUploadHelper extends RetrofitApiHelper {

    private static volatile IconUploadHelper instance;

    private IconUploadHelper() {
    }

    public static IconUploadHelper getInstance() {
        if (instance == null) {
            synchronized (IconUploadHelper.class) {
                if (instance == null) {
                    instance = new IconUploadHelper();
                }
            }
        }
        return instance;
    }

    public Observable uploadIcon(String iconPath, String token) {
        String fileSize = "120x120";
        // The size goes out as a separate form-data body next to the file part.
        RequestBody sizeBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileSize);
        // Callers pass the raw token; the "Bearer " prefix is added here.
        String userToken = "Bearer " + token;
        return ApiServiceFactory.getUploadApiService()
                .uploadIcon(MultipartUtils.createPart("content", iconPath), sizeBody, userToken);
    }
}
