/*
 * When the router injects QuavaNixEntryActivity, this sets its normalFlag from the launching
 * intent's "isNormal" string extra. The field keeps its current value when the intent has no
 * extras or no such key.
 */
package com.alvivel.android.quavanix.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class QuavaNixEntryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    QuavaNixEntryActivity substitute = (QuavaNixEntryActivity)target;
    substitute.normalFlag = substitute.getIntent().getExtras() == null ? substitute.normalFlag : substitute.getIntent().getExtras().getString("isNormal", substitute.normalFlag);
  }
}
