/*
 * Copies the "entityId" and "page_title" intent extras into ChooseCourseListActivity's categoryId
 * and pageTitle when ARouter injects the activity.
 */
package com.alvivel.android.student.activity.selfstudy;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ChooseCourseListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChooseCourseListActivity substitute = (ChooseCourseListActivity)target;
    // Each field keeps its current value when the intent has no extras bundle or the key is
    // absent; a key present with a null value overwrites the field with null.
    substitute.categoryId = substitute.getIntent().getExtras() == null ? substitute.categoryId : substitute.getIntent().getExtras().getString("entityId", substitute.categoryId);
    substitute.pageTitle = substitute.getIntent().getExtras() == null ? substitute.pageTitle : substitute.getIntent().getExtras().getString("page_title", substitute.pageTitle);
  }
}
