/*
 * Copies the "entityId" intent extra into the activity's entityId field, and keeps the field's
 * current value when there are no extras or no such key.
 */
package com.alvivel.android.student.activity.homework;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class AOFCLessonDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up on each inject but not used for the single String
    // field.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AOFCLessonDetailActivity substitute = (AOFCLessonDetailActivity) target;
    substitute.entityId =
        substitute.getIntent().getExtras() == null
            ? substitute.entityId
            : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
  }
}
