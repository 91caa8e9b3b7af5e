/*
 * Copies the "entityId" and "study_plan_task_id" intent extras into the matching fields of a
 * LibraryBookDetailActivity when ARouter injection runs. If the intent has no extras, or a key is
 * absent, each field keeps the value it already held.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class LibraryBookDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LibraryBookDetailActivity substitute = (LibraryBookDetailActivity)target;
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    substitute.studyPlanTaskId = substitute.getIntent().getExtras() == null ? substitute.studyPlanTaskId : substitute.getIntent().getExtras().getString("study_plan_task_id", substitute.studyPlanTaskId);
  }
}
