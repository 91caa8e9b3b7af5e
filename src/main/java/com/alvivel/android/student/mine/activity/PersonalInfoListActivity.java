/*
 * Pull-refresh screen that shows the activity_personal_info_list layout under the
 * personal_info_list title, with no data loading of its own.
 */
package com.alvivel.android.student.mine.activity;

import android.os.Bundle;

import com.anyang.android.student.R;

import app.page.PullRefreshActivity;

public class PersonalInfoListActivity extends PullRefreshActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_info_list);
    setMiddleTextValue(getString(R.string.personal_info_list));
  }
}
