/*
 * Review screen view: ReviewContract plus BaseView, with a page launcher and a share-click
 * listener hook.
 */
package base;

import android.view.View;

import app.launcher.LoginCheckedLauncher;

import review.ReviewContract;

public interface ReviewView extends ReviewContract, BaseView {
    LoginCheckedLauncher getPageLauncher();

    void setOnShareClickListener(View.OnClickListener listener);
}
