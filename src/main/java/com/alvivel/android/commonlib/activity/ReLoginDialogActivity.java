/*
 * Activity that hides its action bar and opens a two-button dialog, titled with the network tip
 * and showing the injected message. The message field is filled by ARouter injection in onCreate
 * before the dialog text is built. The relogin button hands off to GenderFormatter.reLogin. The
 * logout button clears the session and opens the login route as a new task.
 */
package com.alvivel.android.commonlib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.R;

import java.util.List;

import util.GenderFormatter;

import app.page.PullRefreshActivity;

import annotation.DubbingPage;

import ui.DatePickerStyles;

import network.ErrorHandler;

@Route(path = "/lib/global/relogin", extras = 100)
@DubbingPage
public class ReLoginDialogActivity extends PullRefreshActivity {

  /**
   * Package-private so the injector in this package can assign it. Stays null when no "message"
   * extra is supplied.
   */
  String message;

  /**
   * The dismiss call is wrapped so an IllegalArgumentException from it cannot stop the relogin
   * step that follows.
   */
  private void onReloginClick(DialogInterface dialog, int which) {
    try {
      dialog.dismiss();
    } catch (IllegalArgumentException e) {
    }
    GenderFormatter.reLogin(this);
  }

  private void onLogoutClick(DialogInterface dialog, int which) {
    try {
      dialog.dismiss();
    } catch (IllegalArgumentException e) {
    }
    GenderFormatter.clearSession();
    // These flags clear the current task, so the login screen starts a fresh task with no activity
    // to return to, and disable_back is passed as true.
    ARouter.getInstance().build("/mine/login")
        .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TASK)
        .withBoolean("disable_back", true).navigation(ReLoginDialogActivity.this);
  }

  private void showReloginDialog() {

    List dialogList = ErrorHandler.getDialogs();
    if (dialogList != null && dialogList.size() > 0) {
      for (Object dialog : dialogList) {
      }
    }

    DatePickerStyles.showConfirmDialog(ReLoginDialogActivity.this, this.getString(R.string.network_dialog_tip_title), this.message,
        getString(R.string.login_again), getString(R.string.logout),
        this::onReloginClick, this::onLogoutClick);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must come before showReloginDialog, or message would still be unset when the
    // dialog is built.
    ARouter.getInstance().inject(this);
    hideActionBar();
    showReloginDialog();
  }
}
