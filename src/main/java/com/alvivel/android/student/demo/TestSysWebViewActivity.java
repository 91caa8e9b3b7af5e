/*
 * A web view screen that hands UniversalWebViewActivity its settings through overrides: the page
 * from the "sourceUrl" intent extra, slide enabled, toolbar hidden and its own layout.
 */
package com.alvivel.android.student.demo;

import android.os.Bundle;

import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.anyang.android.student.R;

public class TestSysWebViewActivity extends UniversalWebViewActivity {


   @Override
   protected String getTargetUrl() {
      // Returns null when the intent carries no "sourceUrl" extra.
      return getIntent().getStringExtra("sourceUrl");
   }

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
      return R.layout.activity_test_sys_web_view;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }
}
