/*
 * Copies the launching intent's "entityId" extra into UnitListActivity.courseId when the intent
 * has extras.
 */
package com.alvivel.android.student.activity.selfstudy;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UnitListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService.class);
    UnitListActivity substitute = (UnitListActivity) target;
    // getString with a default gives back the current courseId when the key is absent, so the
    // field is left unchanged.
    substitute.courseId =
        substitute.getIntent().getExtras() == null
            ? substitute.courseId
            : substitute.getIntent().getExtras().getString("entityId", substitute.courseId);
  }
}
