/*
 * Copies the "message" string extra from a ReLoginDialogActivity's launch Intent into its message
 * field when inject is called with that activity as target.
 */
package com.alvivel.android.commonlib.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReLoginDialogActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReLoginDialogActivity substitute = (ReLoginDialogActivity)target;
    // Without an extras bundle or a "message" string, the field keeps its current value instead of
    // being overwritten with null.
    substitute.message = substitute.getIntent().getExtras() == null ? substitute.message : substitute.getIntent().getExtras().getString("message", substitute.message);
  }
}
