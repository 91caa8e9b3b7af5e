/*
 * Copies the albumId, entityId, sourceId and sourceType extras from the intent that launched a
 * VideoItemDetailActivity into its fields.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoItemDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoItemDetailActivity substitute = (VideoItemDetailActivity)target;
    // Each field is left unchanged when the intent has no extras bundle or lacks that key, because
    // the current value is the getString default; an intent carrying only entityId overwrites
    // entityId alone.
    substitute.albumId = substitute.getIntent().getExtras() == null ? substitute.albumId : substitute.getIntent().getExtras().getString("albumId", substitute.albumId);
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    substitute.sourceId = substitute.getIntent().getExtras() == null ? substitute.sourceId : substitute.getIntent().getExtras().getString("sourceId", substitute.sourceId);
    substitute.sourceType = substitute.getIntent().getExtras() == null ? substitute.sourceType : substitute.getIntent().getExtras().getString("sourceType", substitute.sourceType);
  }
}
