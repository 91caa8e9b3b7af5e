/*
 * Fills ExamItemWebViewActivity's sourceUrl3 field from the launching intent's "sourceUrl" string
 * extra when that activity calls ARouter's inject.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ExamItemWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = (SerializationService) ARouter.getInstance().navigation(SerializationService.class);
    ExamItemWebViewActivity substitute = (ExamItemWebViewActivity)target;
    // With no extras bundle, or no "sourceUrl" key, the field keeps its current value.
    substitute.sourceUrl3 = substitute.getIntent().getExtras() == null ? substitute.sourceUrl3 : substitute.getIntent().getExtras().getString("sourceUrl", substitute.sourceUrl3);
  }
}
