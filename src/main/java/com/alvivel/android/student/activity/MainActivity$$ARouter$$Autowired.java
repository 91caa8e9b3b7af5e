/*
 * Copies the "tab" string extra from a MainActivity's intent into its tab field when ARouter
 * injects it. If the intent has no extras or no such key, the field keeps its current value.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    substitute.tab = substitute.getIntent().getExtras() == null ? substitute.tab : substitute.getIntent().getExtras().getString("tab", substitute.tab);
  }
}
