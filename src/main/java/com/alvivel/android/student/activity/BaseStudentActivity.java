/*
 * Empty abstract subclass of PullRefreshActivity that adds no members or overrides.
 */
package com.alvivel.android.student.activity;

import app.page.PullRefreshActivity;

public abstract class BaseStudentActivity extends PullRefreshActivity {

}
