/*
 * Copies routing extras into a StarShowAlbumListActivity: inject reads the target's intent extras
 * and writes the "entityId" and "sourceType" strings into the fields of the same names.
 */
package com.alvivel.android.dubbing.starshow;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StarShowAlbumListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = (SerializationService) ARouter.getInstance().navigation(SerializationService.class);
    StarShowAlbumListActivity substitute = (StarShowAlbumListActivity)target;
    // When the intent has no extras bundle, or the key is absent, the field keeps the value it
    // already held, so a missing extra never overwrites a preset value.
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    substitute.sourceType = substitute.getIntent().getExtras() == null ? substitute.sourceType : substitute.getIntent().getExtras().getString("sourceType", substitute.sourceType);
  }
}
