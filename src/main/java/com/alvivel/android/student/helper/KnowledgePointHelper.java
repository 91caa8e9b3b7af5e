package com.alvivel.android.student.helper;

import ne.n_2;

public class KnowledgePointHelper extends ASApiHelper {
  public static KnowledgePointHelper getInstance() {
    return (KnowledgePointHelper) StudentApiHelper.getInstance();
  }

  public n_2 fetchAOFCLessonDetail(String lessonDetailId) {
    return getApiService().getAOFCLessonDetail(lessonDetailId);
  }

  /**
   * Only the request is sent. No local read state changes here.
   */
  public n_2 markKnowledgePointRead(String readKnowledgeId) {
    return getApiService().setKnowledgePointRead(readKnowledgeId);
  }
}
