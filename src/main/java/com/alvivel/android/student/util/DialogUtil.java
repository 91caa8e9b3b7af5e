/*
 * Inflates a layout into a non-cancelable Dialog that any touch on the layout dismisses,
 * optionally only once per preference key. showDialog and showDialogWithCallback funnel into
 * showDialogWithTheme with default arguments, and the optional callback hears when the dialog
 * shows and when a touch closes it.
 */
package com.alvivel.android.student.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.alvivel.android.dubbing.R;

import prefs.PrefsUtil;

import text.StringUtils;

/**
 * The <code>DialogUtil</code> class shows a layout as a dialog that is closed by any touch. When a
 * preference key is given, the dialog is shown only once for that key.
 */
public abstract class DialogUtil {

  public static void showDialog(Activity activity, int layoutId, String sharePrefKey) {
    showDialogWithCallback(activity, layoutId, sharePrefKey, null);
  }

  public static boolean showDialogWithCallback(Activity activity, int layoutId, String sharePrefKey,
      DialogCallback callback) {
    return showDialogWithTheme(activity, layoutId, sharePrefKey, callback,
        R.style.DialogTheme_NoFloating);
  }

  public static boolean showDialogWithTheme(Activity activity, int layoutId, String sharePrefKey,
      DialogCallback callback, int styleId) {
    // Returns false without showing when the activity is null or finishing, or when the key was
    // already marked.
    if (activity != null && !activity.isFinishing()) {
      if (StringUtils.isNotEmpty(sharePrefKey)) {
        boolean isShown = PrefsUtil.getBoolean(sharePrefKey, false);
        if (isShown) {
          return false;
        } else {
          // The key is marked before the layout is inflated, so it counts as shown even if display
          // fails afterwards.
          PrefsUtil.putBoolean(sharePrefKey, true);
        }
      }
      View layout = LayoutInflater.from(activity).inflate(layoutId, null);
      final Dialog dialog = new Dialog(activity, styleId);
      // Back cannot close it; the touch listener below is the only way out.
      dialog.setCancelable(false);
      dialog.setContentView(layout);
      dialog.show();
      if (callback != null) {
        callback.onShown(dialog);
      }
      layout.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // The first touch event, usually the down press, dismisses the dialog and then fires
          // onClick.
          v.performClick();
          dialog.dismiss();
          if (callback != null) {
            callback.onClick();
          }
          return true;
        }

      });
      return true;
    }
    return false;
  }

  public static abstract class DialogCallback {

    public void onShown(Dialog dialog) {}

    public void onClick() {}
  }
}
