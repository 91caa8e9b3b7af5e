/*
 * Copies routing extras into GoodsDetailActivity's package-private fields entityId and entityType.
 * A field keeps its current value when its extra is absent.
 */
package com.alvivel.android.student.mall.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GoodsDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GoodsDetailActivity substitute = (GoodsDetailActivity)target;
    // Guards against null extras before reading the string. Without the guard, getString would be
    // called on a null Bundle.
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    substitute.entityType = substitute.getIntent().getIntExtra("entityType", substitute.entityType);
  }
}
