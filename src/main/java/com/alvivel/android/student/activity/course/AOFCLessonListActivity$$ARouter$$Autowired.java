/*
 * Fills AOFCLessonListActivity's clazzId, entityId and entityType from the launching intent's
 * extras when ARouter.inject is called on the activity. A field keeps its current value if the
 * intent has no extras or lacks that key.
 */
package com.alvivel.android.student.activity.course;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AOFCLessonListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject receives any other type.
    AOFCLessonListActivity substitute = (AOFCLessonListActivity)target;
    // The key names must match the keys that launch puts into the intent.
    substitute.clazzId = substitute.getIntent().getExtras() == null ? substitute.clazzId : substitute.getIntent().getExtras().getString("clazzId", substitute.clazzId);
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    substitute.entityType = substitute.getIntent().getExtras() == null ? substitute.entityType : substitute.getIntent().getExtras().getString("entityType", substitute.entityType);
  }
}
