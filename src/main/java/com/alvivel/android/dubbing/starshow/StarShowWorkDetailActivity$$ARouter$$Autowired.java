/*
 * Copies routing extras into a StarShowWorkDetailActivity, writing "entityId" to entityId, and
 * "sourceType" and "sourceId" to sourceType3 and sourceId3.
 */
package com.alvivel.android.dubbing.starshow;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StarShowWorkDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = (SerializationService) ARouter.getInstance().navigation(SerializationService.class);
    StarShowWorkDetailActivity substitute = (StarShowWorkDetailActivity)target;
    // Each assignment keeps the field's old value when the intent has no extras or lacks the key;
    // the activity moves these into workId, sourceType and sourceId in onCreate.
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    substitute.sourceType3 = substitute.getIntent().getExtras() == null ? substitute.sourceType3 : substitute.getIntent().getExtras().getString("sourceType", substitute.sourceType3);
    substitute.sourceId3 = substitute.getIntent().getExtras() == null ? substitute.sourceId3 : substitute.getIntent().getExtras().getString("sourceId", substitute.sourceId3);
  }
}
