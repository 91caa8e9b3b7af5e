/*
 * Fills the routed fields of AudioAlbumIntroductionActivity from its launching intent: the
 * "albumId" extra goes to albumId and the "sourceUrl" extra goes to sourceUrl2. When the intent
 * has no extras, or a key is missing or null, the field keeps the value it already had.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AudioAlbumIntroductionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AudioAlbumIntroductionActivity substitute = (AudioAlbumIntroductionActivity)target;
    substitute.albumId = substitute.getIntent().getExtras() == null ? substitute.albumId : substitute.getIntent().getExtras().getString("albumId", substitute.albumId);
    substitute.sourceUrl2 = substitute.getIntent().getExtras() == null ? substitute.sourceUrl2 : substitute.getIntent().getExtras().getString("sourceUrl", substitute.sourceUrl2);
  }
}
