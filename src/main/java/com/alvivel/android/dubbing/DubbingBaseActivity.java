/*
 * Base for dubbing screens that carries state from one screen to the next and shows a loading
 * dialog in dubbing style. getLauncher copies sourceId, sourceType and the two operation flags
 * from this activity's intent into the launcher, so each activity started through it inherits
 * them. Operation mode implies operation UI, but not the other way round. showDialog builds
 * progressHud once and later only updates it.
 */
package com.alvivel.android.dubbing;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import app.launcher.LoginCheckedLauncher;

import app.page.ViewBindingActivity;

import org.apache.commons.lang3.StringUtils;

import ui.DatePickerStyles;

public abstract class DubbingBaseActivity<B extends ViewBinding> extends ViewBindingActivity<B> {

  protected boolean isOperationMode() {
    return getIntent().getBooleanExtra("IS_OPERATION_MODE", false);
  }

  @Override
  public LoginCheckedLauncher getLauncher() {
    final LoginCheckedLauncher launcher = super.getLauncher();
    // IS_OPERATION_UI is written from isOperationUi(), not the raw extra, so an activity in
    // operation mode passes true even when its own intent lacked that extra.
    launcher
        .putString("sourceId", getIntent().getStringExtra("sourceId"))
        .putString("sourceType", getIntent().getStringExtra("sourceType"))
        .putBoolean("IS_OPERATION_MODE", isOperationMode())
        .putBoolean("IS_OPERATION_UI", isOperationUi());
    return launcher;
  }

  protected boolean isOperationUi() {
    return isOperationMode() || getIntent().getBooleanExtra("IS_OPERATION_UI", false);
  }

  @Override
  public synchronized void showDialog(
      final String message,
      final boolean indeterminate,
      final int style,
      final boolean cancelable,
      final DialogInterface.OnCancelListener cancelListener,
      Drawable animation) {
    // The work is posted to the UI thread so callers on any thread can use it, and synchronized
    // guards only the posting.
    runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            // The dialog is created once, so indeterminate, style and cancelListener from later
            // calls are ignored. The animation parameter is never passed on; the dubbing loading
            // drawable is used instead.
            if (progressHud == null) {
              progressHud =
                  DatePickerStyles.createLoadingDialog(
                      DubbingBaseActivity.this,
                      message,
                      indeterminate,
                      style,
                      cancelable,
                      cancelListener,
                      ContextCompat.getDrawable(
                          DubbingBaseActivity.this, R.drawable.dubbing_loading_animation));
            }
            progressHud.setCancelable(cancelable);
            progressHud.setCanceledOnTouchOutside(cancelable);
            // A blank message clears any text left on the reused dialog from an earlier call.
            if (StringUtils.isNotBlank(message)) {
              progressHud.setMessage(message);
            } else {
              progressHud.setMessage("");
            }
            // The dialog is not shown while the activity is finishing, so it never appears over a
            // screen that is going away.
            if (!isFinishing()) progressHud.show();
          }
        });
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
