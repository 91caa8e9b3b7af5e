/*
 * A self-study page that keeps all of HomeworkWebViewActivity's behaviour; its onCreate only calls
 * the parent.
 */
package com.alvivel.android.student.activity.selfstudy;

import android.os.Bundle;

import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;

import annotation.DubbingPage;

@DubbingPage
public class SelfStudyActivity extends HomeworkWebViewActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
