package com.alvivel.android.student.helper;

import ne.n_2;

public class AlbumHelper extends ASApiHelper {
  public static AlbumHelper getInstance() {
    return (AlbumHelper) StudentApiHelper.getInstance();
  }

  /**
   * id and trackId are passed to the service unchanged.
   */
  public n_2 fetchSingleTrackAlbum(String id, String trackId) {
    return getApiService().getSingleTrackAlbum(id, trackId);
  }
}
