/*
 * Fetches an album by album id and track id through ASApiService; getInstance casts the shared
 * StudentApiHelper instance, so that instance must be an AlbumHelper.
 */
package com.alvivel.android.student.helper;

import io.reactivex.Observable;

public class AlbumHelper extends ASApiHelper {
  public static AlbumHelper getInstance() {
    return (AlbumHelper) StudentApiHelper.getInstance();
  }

  public Observable fetchSingleTrackAlbum(String id, String trackId) {
    return getApiService().getSingleTrackAlbum(id, trackId);
  }
}
