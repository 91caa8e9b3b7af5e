/*
 * Web page activity opened through the "/global/website" route: ARouter fills its fields, and it
 * loads targetUrl with optional source tracking parameters. The share values go to the JS bridge,
 * and the toolbar and title follow the injected flags.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.anyang.android.student.R;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import webcontainer.IWebView;

@Route(path = "/global/website")
public class OperationWebViewActivity extends UniversalWebViewActivity {
  protected String source;
  String targetUrl;
  String pageTitle;
  boolean shareable;
  String shareIconUrl;
  String shareTitle;
  String shareContent;
  boolean immersiveMode;
  protected int orientation = Integer.MIN_VALUE;

  @Override
  public void initJsApi(IWebView jsApi) {
    super.initJsApi(jsApi);
    // A null share title becomes "" before it reaches the bridge. Note that the URL passed is the
    // superclass's sourceUrl, not targetUrl.
    if (shareTitle == null) {
      shareTitle = "";
    }
    this.jsApi.setShareContent(shareIconUrl, shareTitle, shareContent, sourceUrl);
  }

  @Override
  protected String getTargetUrl() {
    return targetUrl;
  }

  @Override
  public boolean isSlideEnabled() {
    return false;
  }

  @Override
  public boolean isToolbarVisible() {
    // Immersive mode hides the toolbar whatever the "webview_host_show_title_bar" extra says;
    // without it, that extra decides and defaults to shown.
    if (immersiveMode) {
      return false;
    } else {
      return getIntent().getBooleanExtra("webview_host_show_title_bar", true);
    }
  }

  @Override
  protected String buildUrl(String url) {
    if (StringUtils.isEmpty(url)) {
      return url;
    }
    // 如果source为空则不需要增加
    if (StringUtils.isEmpty(source)) {
      return url;
    } else {
      // For example, "page?id=1" with source "app" becomes "page?id=1&source=app&startTime=" plus
      // the current millisecond time; without a "?", the divider is "?".
      String divider = "?";
      if (url.contains(divider)) {
        divider = "&";
      }
      return StringUtils.join(new Serializable[]{url, divider, "source", "=", source, "&", "startTime", "=", System.currentTimeMillis()});
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_opration_webview;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection comes before super.onCreate so the fields are set when the superclass setup runs.
    ARouter.getInstance().inject(this);
    super.onCreate(savedInstanceState);
    if (StringUtils.isNotEmpty(pageTitle)) {
      setMiddleTextValue(pageTitle);
    }
  }
}
