/*
 * Copies the entityId and entityType extras from an AscTransferActivity's launch intent into its
 * fields, and keeps a field's current value when the extra is absent.
 */
package com.alvivel.android.student.asc;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class AscTransferActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AscTransferActivity substitute = (AscTransferActivity)target;
    // The null check is needed because getString is called on the extras Bundle directly, while
    // getIntExtra below already returns the default when there are no extras.
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    substitute.entityType = substitute.getIntent().getIntExtra("entityType", substitute.entityType);
  }
}
