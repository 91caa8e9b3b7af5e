/*
 * Copies the launching intent's "entityId" extra into PackageGridActivity.unitId when the intent
 * has extras.
 */
package com.alvivel.android.student.activity.selfstudy;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PackageGridActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService.class);
    PackageGridActivity substitute = (PackageGridActivity) target;
    // getString with a default gives back the current unitId when the key is absent, so the field
    // is left unchanged.
    substitute.unitId =
        substitute.getIntent().getExtras() == null
            ? substitute.unitId
            : substitute.getIntent().getExtras().getString("entityId", substitute.unitId);
  }
}
