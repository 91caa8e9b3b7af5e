/*
 * Hosts ChooseFreeCourseFragment for a single category, whose id and title arrive as route extras.
 * onCreate injects the extras, falls back to saved state, finishes when there is still no id, and
 * otherwise sets the title and places the fragment in the content container. onSaveInstanceState
 * stores both values so a recreated activity can restore them.
 */
package com.alvivel.android.student.activity.selfstudy;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.anyang.android.student.R;

import com.alibaba.android.arouter.launcher.ARouter;

import app.page.PullRefreshActivity;

import text.StringUtils;

import annotation.DubbingPage;

@DubbingPage
@Route(path = "/selfstudy/category", extras = 100)
public class ChooseCourseListActivity extends PullRefreshActivity {

    // Filled from the intent extras by the ARouter injector
    String categoryId;

    String pageTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so both fields hold the extras before any later step here reads
        // them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // An explicit null "page_title" extra replaces the "" default, so the default is restored.
        if (pageTitle == null) {
            pageTitle = "";
        }
        setContentView(R.layout.activity_choose_course_list);

        showDividerIfEnabled();

        setWhiteBackground();
        // Saved state is consulted only when the extras gave no id, so a fresh intent takes
        // priority over restored values.
        if (StringUtils.isEmpty(categoryId) && savedInstanceState != null) {
            categoryId = savedInstanceState.getString("category_id");
            pageTitle = savedInstanceState.getString("page_title");
        }
        // Only a null id finishes the screen; an empty string still goes on to create the
        // fragment.
        if (categoryId == null) {
            finish();
            return;
        }
        setMiddleTextValue(pageTitle);

        getSupportFragmentManager().beginTransaction().replace(com.singsound.sdk.R.id.content,
                ChooseFreeCourseFragment.newInstance(categoryId)).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("category_id", categoryId);
        outState.putString("page_title", pageTitle);
        super.onSaveInstanceState(outState);
    }
}
