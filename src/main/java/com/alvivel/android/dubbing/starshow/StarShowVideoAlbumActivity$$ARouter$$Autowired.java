/*
 * Copies routing extras into a StarShowVideoAlbumActivity: inject writes the "entityId",
 * "sourceType" and "sourceId" strings from the intent extras into the fields of the same names,
 * which that activity then hands to its album base fields.
 */
package com.alvivel.android.dubbing.starshow;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StarShowVideoAlbumActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = (SerializationService) ARouter.getInstance().navigation(SerializationService.class);
    StarShowVideoAlbumActivity substitute = (StarShowVideoAlbumActivity)target;
    // A missing extras bundle or a missing key leaves the field's earlier value in place.
    substitute.entityId = substitute.getIntent().getExtras() == null ? substitute.entityId : substitute.getIntent().getExtras().getString("entityId", substitute.entityId);
    substitute.sourceType = substitute.getIntent().getExtras() == null ? substitute.sourceType : substitute.getIntent().getExtras().getString("sourceType", substitute.sourceType);
    substitute.sourceId = substitute.getIntent().getExtras() == null ? substitute.sourceId : substitute.getIntent().getExtras().getString("sourceId", substitute.sourceId);
  }
}
