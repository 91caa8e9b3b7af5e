/*
 * Fills an OperationWebViewActivity's fields from its intent when ARouter injects it, keeping each
 * field's current value when its extra is missing. Note that the "sourceUrl" extra feeds
 * targetUrl.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OperationWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OperationWebViewActivity substitute = (OperationWebViewActivity)target;
    // String extras are read through getExtras() with a null check; the boolean and int extras use
    // the intent's typed getters with the field as the default.
    substitute.targetUrl = substitute.getIntent().getExtras() == null ? substitute.targetUrl : substitute.getIntent().getExtras().getString("sourceUrl", substitute.targetUrl);
    substitute.pageTitle = substitute.getIntent().getExtras() == null ? substitute.pageTitle : substitute.getIntent().getExtras().getString("pageTitle", substitute.pageTitle);
    substitute.shareable = substitute.getIntent().getBooleanExtra("shareable", substitute.shareable);
    substitute.shareIconUrl = substitute.getIntent().getExtras() == null ? substitute.shareIconUrl : substitute.getIntent().getExtras().getString("shareIconUrl", substitute.shareIconUrl);
    substitute.shareTitle = substitute.getIntent().getExtras() == null ? substitute.shareTitle : substitute.getIntent().getExtras().getString("shareTitle", substitute.shareTitle);
    substitute.shareContent = substitute.getIntent().getExtras() == null ? substitute.shareContent : substitute.getIntent().getExtras().getString("shareContent", substitute.shareContent);
    substitute.immersiveMode = substitute.getIntent().getBooleanExtra("immersiveMode", substitute.immersiveMode);
    substitute.source = substitute.getIntent().getExtras() == null ? substitute.source : substitute.getIntent().getExtras().getString("source", substitute.source);
    // If no "orientation" extra is present, the field keeps its Integer.MIN_VALUE default.
    substitute.orientation = substitute.getIntent().getIntExtra("orientation", substitute.orientation);
  }
}
