/*
 * Injection helper that copies a HomeworkDetailActivity's route extras into its fields when
 * ARouter.inject is called with that activity.
 */
package com.alvivel.android.student.activity.homework;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class HomeworkDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = (SerializationService) ARouter.getInstance().navigation(SerializationService.class);
        HomeworkDetailActivity substitute = (HomeworkDetailActivity)target;
        // Each field keeps its current value when the intent has no extras bundle or lacks the
        // key, because that value is passed as getString's default; pageSource is read from the
        // "page_source" key, not from a key named after the field.
        substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
        substitute.pageSource = substitute.getIntent().getExtras() == null ? substitute.pageSource : substitute.getIntent().getExtras().getString("page_source", substitute.pageSource);
    }
}
