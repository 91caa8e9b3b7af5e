/*
 * Asks AIApiService to create a guide lesson for the current user and maps the response to the
 * lesson id of its first entry, emitting a string in every case.
 */
package com.alvivel.android.student.helper;

import com.alvivel.android.asc.model.ASCResponse;
import com.alvivel.android.student.model.ASCGuideLesson;
import com.alvivel.android.student.util.UserSession;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import collection.CollectionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideLessonHelper extends AIApiHelper {
  public static GuideLessonHelper getInstance() {
    return (GuideLessonHelper) StudentApiHelper.getInstance();
  }

  public Observable fetchGuideLessonId() {
    Map<String, Object> params = new HashMap<>();
    // The request carries only the current user's uuid, wrapped in a one-element "userIds" list.
    params.put("userIds", Collections.singletonList(UserSession.getUuid()));
    return getApiService().createASCGuideLesson(params)
        .map(
            new Function<ASCResponse, String>() {
              @Override
              public String apply(ASCResponse response) {
                List guideLessons = (List) response.c();
                // If CollectionUtils.isNotEmpty rejects the list, the first entry is null, or its id is
                // null, the result is "" instead of null.
                String lessonId = CollectionUtils.isNotEmpty(guideLessons) && guideLessons.get(0) != null
                    ? ((ASCGuideLesson) guideLessons.get(0)).getLessonId() : null;
                // RxJava 2 rejects a null result from map, so a missing id is turned into "" and
                // the stream does not fail.
                if (lessonId == null) {
                  return "";
                }
                return lessonId;
              }
            }
        );
  }
}
