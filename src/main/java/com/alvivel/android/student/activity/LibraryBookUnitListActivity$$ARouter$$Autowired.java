/*
 * Fills LibraryBookUnitListActivity.entityId from the "entityId" intent extra during ARouter
 * injection, and leaves the field unchanged when there are no extras or the key is missing.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class LibraryBookUnitListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LibraryBookUnitListActivity substitute = (LibraryBookUnitListActivity)target;
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
  }
}
