/*
 * Pull-refresh base activity that styles the app bar and passes user routing to a
 * NoviceGuideRouter built in onCreate. updateUser, updateUserWithSource and refreshData all go
 * through that router, so they must not run before onCreate has assigned it. The confirm-button
 * callback does nothing by default.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.view.View;

import com.alvivel.android.commonlib.R;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.view.FormSubmitHandler;

import app.page.PullRefreshActivity;

import clazz.join.NoviceGuideRouter;

public abstract class PresenterBaseActivity extends PullRefreshActivity implements ConfirmButtonListener {

    protected FormSubmitHandler binding;

    protected NoviceGuideRouter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarBackground(R.color.alo7_white);
        hideTitleDivider();
        // The router receives this activity twice, once per constructor parameter, plus the
        // login-checked launcher from navigator().
        presenter = new NoviceGuideRouter(this, this, navigator());
    }

    protected void updateUser(User user) {
        presenter.routeByGuideProgress(user);
    }

    protected void updateUserWithSource(User user, String sourcePage) {
        presenter.routeToBindPhone(user, sourcePage);
    }

    @Override
    public void onConfirmButtonClick(View view) {

    }

    public void refreshData() {
        presenter.uploadClientId();
    }

}
