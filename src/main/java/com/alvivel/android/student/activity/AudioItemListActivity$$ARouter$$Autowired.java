/*
 * Fills AudioItemListActivity.entityId from the launching intent's "entityId" extra when ARouter
 * injects the activity.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class AudioItemListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AudioItemListActivity substitute = (AudioItemListActivity)target;
    // With no extras, or no such key, the field keeps its prior value, because getString falls
    // back to the default passed in.
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
  }
}
