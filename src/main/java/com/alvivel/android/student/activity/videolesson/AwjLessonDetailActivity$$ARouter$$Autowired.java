/*
 * Copies the routed "entityId" extra into an AwjLessonDetailActivity after fetching the
 * SerializationService from ARouter. The field keeps its current value when the intent has no
 * extras or no "entityId" key, because getString falls back to that value.
 */
package com.alvivel.android.student.activity.videolesson;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AwjLessonDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AwjLessonDetailActivity substitute = (AwjLessonDetailActivity) target;
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);

  }
}
