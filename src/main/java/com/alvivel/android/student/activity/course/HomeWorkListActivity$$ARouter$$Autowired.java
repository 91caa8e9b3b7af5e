/*
 * Copies the "clazzId" and "entityId" string extras from the target HomeWorkListActivity's
 * launching intent into its classId and entityId fields when ARouter calls inject with that
 * activity.
 */
package com.alvivel.android.student.activity.course;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HomeWorkListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HomeWorkListActivity substitute = (HomeWorkListActivity) target;
    // The key is "clazzId" although the field is classId. When the intent has no extras bundle, or
    // the key is absent, the field keeps the value it already held.
    substitute.classId = substitute.getIntent().getExtras() == null ? substitute.classId : substitute.getIntent().getExtras().getString("clazzId", substitute.classId);
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
  }
}
