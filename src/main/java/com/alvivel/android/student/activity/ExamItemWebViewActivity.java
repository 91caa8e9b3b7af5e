/*
 * Web page routed at "/exam/item". It reuses HomeworkWebViewActivity and supplies as its target
 * URL the "sourceUrl" string taken from the intent.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;

@Route(path = "/exam/item")
public class ExamItemWebViewActivity extends HomeworkWebViewActivity {

  String sourceUrl3;

  @Override
  protected String getTargetUrl() {
    return sourceUrl3;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate, so getTargetUrl already returns the value if the parent asks for
    // it during creation.
    sourceUrl3 = getIntent().getStringExtra("sourceUrl");
    super.onCreate(savedInstanceState);
  }
}
