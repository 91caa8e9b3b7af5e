/*
 * Copies routing extras into a StarShowVideoDetailActivity, mapping the keys "entityId",
 * "sourceType" and "sourceId" onto the fields entityId2, sourceType2 and sourceId2.
 */
package com.alvivel.android.dubbing.starshow;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StarShowVideoDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = (SerializationService) ARouter.getInstance().navigation(SerializationService.class);
    StarShowVideoDetailActivity substitute = (StarShowVideoDetailActivity)target;
    // With no extras bundle or no such key, each field keeps its previous value; the activity
    // copies these into the base fields before super.onCreate.
    substitute.entityId2 = substitute.getIntent().getExtras() == null ? substitute.entityId2 : substitute.getIntent().getExtras().getString("entityId", substitute.entityId2);
    substitute.sourceType2 = substitute.getIntent().getExtras() == null ? substitute.sourceType2 : substitute.getIntent().getExtras().getString("sourceType", substitute.sourceType2);
    substitute.sourceId2 = substitute.getIntent().getExtras() == null ? substitute.sourceId2 : substitute.getIntent().getExtras().getString("sourceId", substitute.sourceId2);
  }
}
