package com.alvivel.android.student.helper;

import ne.n_2;

import java.util.HashMap;
import java.util.Map;

public class AudioAlbumHelper extends ASApiHelper {
  public static AudioAlbumHelper getInstance() {
    return (AudioAlbumHelper) StudentApiHelper.getInstance();
  }

  /**
   * Same as the filter variant, with filterName and filterValue both null.
   */
  public n_2 fetchSingleAudioAlbum(
      String albumId,
      String audioId,
      Integer page,
      Integer size) {
    return fetchSingleAudioAlbumWithFilter(
        albumId,
        audioId,
        page,
        size,
        null, null
    );
  }

  public n_2 fetchSingleAudioAlbumWithFilter(
      String albumId,
      String audioId,
      Integer page,
      Integer size,
      String filterName,
      String filterValue) {
    // page and size are Integer and may be null. They are passed to the service unchanged.
    return getApiService().getSingleAudioAlbum(
        albumId,
        audioId,
        page,
        size,
        filterName,
        filterValue
    ).subscribeOn(af.a_2.b())
        .observeOn(qe.a_2.a());
  }

  public n_2 fetchAudioDetail(String detailId) {
    return getApiService().getAudioDetail(detailId)
        .subscribeOn(af.a_2.b())
        .observeOn(qe.a_2.a());
  }

  /**
   * Same endpoint as PlayCountHelper.increasePlayCount, with resourceType "AUDIO". videoId is sent
   * as resourceId.
   */
  public ne.a_2 increaseAudioPlayCount(String videoId) {
    Map<String, String> increasePlayCountParams = new HashMap<>();
    increasePlayCountParams.put("resourceType", "AUDIO");
    increasePlayCountParams.put("resourceId", videoId);
    return ApiServiceFactory.getApiService().increasePlayCount(increasePlayCountParams);
  }
}
