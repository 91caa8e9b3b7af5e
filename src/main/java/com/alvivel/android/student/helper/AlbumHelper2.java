/*
 * Sends a play-count increment for a course album and discards the outcome. The shared instance
 * comes from StudentApiHelper's per-caller cache.
 */
package com.alvivel.android.student.helper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AlbumHelper2 extends ASApiHelper {
  public static AlbumHelper2 getAlbumHelper() {
    return (AlbumHelper2) StudentApiHelper.getInstance();
  }

  public void increasePlayCount3(String courseAlbumId) {
    Map<String, String> params = new HashMap<>();
    params.put("resourceType", "CourseAlbum");
    params.put("resourceId", courseAlbumId);
    // The request is subscribed on io and both callbacks are empty, so the caller gets no result
    // and any error is dropped.
    getApiService()
        .increasePlayCount(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> {}, throwable -> {});
  }
}
