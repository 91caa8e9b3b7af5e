/*
 * A web view screen built on UniversalWebViewActivity with slide enabled, toolbar hidden and its
 * own layout; onCreate also makes the web view's background transparent, so whatever lies behind
 * shows through.
 */
package com.alvivel.android.student.demo;

import android.graphics.Color;
import android.os.Bundle;

import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.anyang.android.student.R;

public class TransparentWebViewActivity extends UniversalWebViewActivity {

   @Override
   public boolean isSlideEnabled() {
      return true;
   }

   @Override
   public boolean isToolbarVisible() {
      return false;
   }
   @Override
   protected int getLayoutResId() {
      return R.layout.activity_transparent_webview;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      webView.getActualView().setBackgroundColor(Color.TRANSPARENT);
   }
}
