/*
 * Hosts JoinClazzFragment inside its layout under the /clazzs/join route, titled join_clazz, with
 * page logging turned off.
 */
package com.alvivel.android.student.mine.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.student.mine.fragment.JoinClazzFragment;
import com.anyang.android.student.R;

import app.page.PullRefreshActivity;

@Route(path = "/clazzs/join")
public class JoinClazzActivity extends PullRefreshActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is set first so that the fragment container id exists when the transaction adds
    // the fragment.
    setContentView(R.layout.activity_join_clazz);
    getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.join_clazz_fragment_container, JoinClazzFragment.newInstance())
        .commit();
    setMiddleTextValue(getString(R.string.join_clazz));
    setWhiteBackground();
    hideTitleDivider();
  }

  @Override
  public boolean isPageLogEnabled() {
    return false;
  }
}
