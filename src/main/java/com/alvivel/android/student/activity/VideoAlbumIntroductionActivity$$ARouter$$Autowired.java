/*
 * Copies the albumId and sourceUrl extras from the intent that launched a
 * VideoAlbumIntroductionActivity into that activity's fields.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoAlbumIntroductionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoAlbumIntroductionActivity substitute = (VideoAlbumIntroductionActivity)target;
    // With no extras bundle each field keeps its value, and getString falls back to the current
    // value, so a missing key also changes nothing; extras holding only sourceUrl leave albumId as
    // it was.
    substitute.albumId = substitute.getIntent().getExtras() == null ? substitute.albumId : substitute.getIntent().getExtras().getString("albumId", substitute.albumId);
    substitute.sourceUrl = substitute.getIntent().getExtras() == null ? substitute.sourceUrl : substitute.getIntent().getExtras().getString("sourceUrl", substitute.sourceUrl);
  }
}
