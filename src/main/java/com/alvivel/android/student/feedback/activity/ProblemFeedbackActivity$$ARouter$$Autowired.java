/*
 * Copies the "entityId" and "title" string extras from the launch intent into a
 * ProblemFeedbackActivity when ARouter injects it.
 */
package com.alvivel.android.student.feedback.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ProblemFeedbackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = (SerializationService) ARouter.getInstance().navigation(SerializationService.class);
    ProblemFeedbackActivity substitute = (ProblemFeedbackActivity)target;
    // Each field keeps its current value when the intent has no extras bundle or lacks that key.
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
  }
}
