/*
 * Fills ExamActivity's tab field from the launching intent's "tab" string extra when ExamActivity
 * calls ARouter's inject.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ExamActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = (SerializationService) ARouter.getInstance().navigation(SerializationService.class);
    ExamActivity substitute = (ExamActivity)target;
    // When the intent has no extras bundle, or no "tab" key, the field keeps its current value.
    substitute.tab = substitute.getIntent().getExtras() == null ? substitute.tab : substitute.getIntent().getExtras().getString("tab", substitute.tab);
  }
}
