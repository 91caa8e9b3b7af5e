/*
 * Fetches an AOFC lesson detail and marks a knowledge point as read, passing each id straight to
 * ASApiService.
 */
package com.alvivel.android.student.helper;

import io.reactivex.Observable;

public class KnowledgePointHelper extends ASApiHelper {
  public static KnowledgePointHelper getInstance() {
    return (KnowledgePointHelper) StudentApiHelper.getInstance();
  }

  public Observable fetchAOFCLessonDetail(String lessonDetailId) {
    return getApiService().getAOFCLessonDetail(lessonDetailId);
  }

  public Observable markKnowledgePointRead(String readKnowledgeId) {
    return getApiService().setKnowledgePointRead(readKnowledgeId);
  }
}
