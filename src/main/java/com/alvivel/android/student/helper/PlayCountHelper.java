/*
 * Reports video play counts and play-finish counts through the shared factory service, sending the
 * resource id and type as a two-entry map.
 */
package com.alvivel.android.student.helper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;

public class PlayCountHelper extends ASApiHelper {
  public static PlayCountHelper getInstance() {
    return (PlayCountHelper) StudentApiHelper.getInstance();
  }

  public Completable increasePlayCount(String videoId) {
    Map<String, String> increasePlayCountParams = new HashMap<>();
    increasePlayCountParams.put("resourceId", videoId);
    // The type is fixed as "VIDEO" here, while increasePlayFinishCount lets the caller choose it.
    increasePlayCountParams.put("resourceType", "VIDEO");
    return ApiServiceFactory.getApiService().increasePlayCount(increasePlayCountParams);
  }

  public Observable increasePlayFinishCount(String lessonId, String resourceType) {
    // Sized for exactly the two entries put below.
    Map<String, String> increaseVideoPlayFinishCountParams = new HashMap<>(2);
    increaseVideoPlayFinishCountParams.put("resourceId", lessonId);
    increaseVideoPlayFinishCountParams.put("resourceType", resourceType);

    return ApiServiceFactory.getApiService().increasePlayFinishCount(increaseVideoPlayFinishCountParams);
  }
}
