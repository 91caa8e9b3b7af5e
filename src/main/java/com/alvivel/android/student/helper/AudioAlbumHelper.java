/*
 * Wraps the album and detail calls of ASApiService so that requests run on the io scheduler and
 * results arrive on the Android main thread, and reports audio plays through the shared factory
 * service.
 */
package com.alvivel.android.student.helper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AudioAlbumHelper extends ASApiHelper {
  public static AudioAlbumHelper getInstance() {
    return (AudioAlbumHelper) StudentApiHelper.getInstance();
  }

  public Observable fetchSingleAudioAlbum(
      String albumId,
      String audioId,
      Integer page,
      Integer size) {
    // The unfiltered fetch is the filtered one with a null filter name and value.
    return fetchSingleAudioAlbumWithFilter(
        albumId,
        audioId,
        page,
        size,
        null, null
    );
  }

  public Observable fetchSingleAudioAlbumWithFilter(
      String albumId,
      String audioId,
      Integer page,
      Integer size,
      String filterName,
      String filterValue) {
    return getApiService().getSingleAudioAlbum(
        albumId,
        audioId,
        page,
        size,
        filterName,
        filterValue
    ).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public Observable fetchAudioDetail(String detailId) {
    return getApiService().getAudioDetail(detailId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Sends resourceType "AUDIO" with the given id as resourceId. Unlike the fetches above, no
   * schedulers are applied, so the caller picks the threads.
   */
  public Completable increaseAudioPlayCount(String videoId) {
    Map<String, String> increasePlayCountParams = new HashMap<>();
    increasePlayCountParams.put("resourceType", "AUDIO");
    increasePlayCountParams.put("resourceId", videoId);
    return ApiServiceFactory.getApiService().increasePlayCount(increasePlayCountParams);
  }
}
