/*
 * Fills the target DubbingSignActivity's entityId field from the "entityId" string extra of its
 * launch intent when ARouter injection runs. With no extras or no such key, the field keeps its
 * current value.
 */
package com.alvivel.android.dubbing.sign;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DubbingSignActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DubbingSignActivity substitute = (DubbingSignActivity)target;
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
  }
}
