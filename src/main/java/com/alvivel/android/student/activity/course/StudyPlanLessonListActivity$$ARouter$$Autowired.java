/*
 * Copies the "clazzId", "entityId" and "clazzType" string extras from the target
 * StudyPlanLessonListActivity's launching intent into its classId, entityId and clazzType fields
 * when ARouter calls inject.
 */
package com.alvivel.android.student.activity.course;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StudyPlanLessonListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    StudyPlanLessonListActivity substitute = (StudyPlanLessonListActivity) target;
    substitute.classId = substitute.getIntent().getExtras() == null ? substitute.classId : substitute.getIntent().getExtras().getString("clazzId", substitute.classId);
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    // As with the other two fields, a missing extras bundle or a missing key leaves clazzType
    // unchanged. It stays null if nothing set it earlier, which makes loadFirstPage fall back to
    // the study-plan lookup.
    substitute.clazzType = substitute.getIntent().getExtras() == null ? substitute.clazzType : substitute.getIntent().getExtras().getString("clazzType", substitute.clazzType);
  }
}
