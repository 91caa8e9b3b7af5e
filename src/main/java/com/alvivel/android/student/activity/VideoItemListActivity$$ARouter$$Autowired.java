/*
 * Fills VideoItemListActivity.entityId from the launching intent's "entityId" extra. The activity
 * calls this through AppRouter.inject before super.onCreate.
 */
package com.alvivel.android.student.activity;

import router.AppRouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class VideoItemListActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {

        // 1. Get service instance of serialization
        serializationService = (SerializationService) AppRouter.getInstance().navigation(SerializationService.class);
        // 2. Inject field and get annotation instance by key

        VideoItemListActivity substitute = (VideoItemListActivity) target;

        // If there are no extras, or the key is missing, the field keeps its current value. For
        // example, extras holding entityId "a1" set the field to "a1", while an intent without
        // extras leaves it unchanged.
        substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    }
}
