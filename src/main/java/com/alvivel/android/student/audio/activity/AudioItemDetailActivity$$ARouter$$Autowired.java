/*
 * Copies the albumId and entityId string extras from the launching Intent into an
 * AudioItemDetailActivity when ARouter injects it, and each field keeps its current value when the
 * intent has no extras or lacks that key.
 */
package com.alvivel.android.student.audio.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AudioItemDetailActivity$$ARouter$$Autowired implements ISyringe{
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target must be an AudioItemDetailActivity, or the cast throws ClassCastException.
        AudioItemDetailActivity substitute = (AudioItemDetailActivity)target;
        substitute.albumId = substitute.getIntent().getExtras() == null ? substitute.albumId : substitute.getIntent().getExtras().getString("albumId", substitute.albumId);
        substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    }
}
