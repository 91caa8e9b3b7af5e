/*
 * Shows a two-item dialog for picking an existing image or taking a photo, then starts
 * ImageControllerActivity for a result with a Bundle describing the operation. Every entry point
 * ends in showPickerDialog; those taking a requestCode first store it in a static field that each
 * later launch reads, so the last code set is the one the result comes back with. The camera path
 * runs only when the device reports a camera.
 */
package com.alvivel.android.student.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alvivel.android.student.activity.image.ImageControllerActivity;
import com.anyang.android.student.R;

import device.DeviceIdProvider;

import app.launcher.ActivityLauncher;

import ui.DatePickerStyles;

public abstract class ImagePicker {

  /**
   * Shared by every picker call; starts at 0 and keeps the last value passed to
   * showPickerWithRequestCode or showAvatarPicker.
   */
  private static int requestCode;

  public static void runIfCameraAvailable(Activity activity, Runnable callback) {
    if (DeviceIdProvider.hasCamera()) {
      // Runs synchronously on the calling thread; without a camera the callback is skipped and an
      // error message is shown in the activity.
      callback.run();
    } else {
      DatePickerStyles.showInActivity(activity, activity.getString(R.string.error_device_camera_not_found));
    }
  }

  public static void showPicker(String title, Activity activity, boolean isCrop, boolean isMultiSelect, Bundle extras, String target, int chosenNumber) {
    showPickerDialog(title, activity, isCrop, isMultiSelect, extras, target, chosenNumber, null);
  }

  public static void showPickerDialog(String title, final Activity context, final boolean isCrop,
                                      final boolean isMultiSelect, Bundle bundle, final String target, int chosenNum, DialogInterface.OnClickListener listener) {
    final Bundle extras = bundle;
    final int chosenNumber = chosenNum;

    DialogHelper.showSimpleListDialog(context, title,
        context.getResources().getStringArray(R.array.image_picter), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // 0: choose existing pictures, 1: take a picture with the camera
            switch (which) {
              case 0:
                Bundle pickBundle = new Bundle();
                // The caller's extras are reused only when they carry a multi-select limit; the
                // keys below are then written into that same Bundle, so the caller's object
                // changes.
                if (extras != null && extras.containsKey("KEY_MULTI_SELECT_LIMIT")) {
                  pickBundle = extras;
                }
                pickBundle.putBoolean("KEY_IS_CORP", isCrop);
                pickBundle.putBoolean("KEY_IS_MULTI_SELECT", isMultiSelect);
                pickBundle.putInt("KEY_OPERATION_TYPE", 0);
                // -1 means no count was given, which is what the simple and request-code entry
                // points pass.
                if (chosenNumber != -1) {
                  pickBundle.putInt("KEY_CHOSEN_PIC_NUM", chosenNumber);
                }
                pickBundle.putString("KEY_TARGET", target);

                ActivityLauncher.startForResult(context, ImageControllerActivity.class, requestCode,
                    pickBundle);
                break;
              case 1:
                runIfCameraAvailable(context, new Runnable() {
                  @Override
                  public void run() {
                    // The camera branch ignores extras and chosenNumber and always sends a fresh
                    // Bundle with operation type 1.
                    Bundle cameraBundle = new Bundle();
                    cameraBundle.putBoolean("KEY_IS_CORP", isCrop);
                    cameraBundle.putBoolean("KEY_IS_MULTI_SELECT", isMultiSelect);
                    cameraBundle.putInt("KEY_OPERATION_TYPE", 1);
                    cameraBundle.putString("KEY_TARGET", target);

                    ActivityLauncher.startForResult(context, ImageControllerActivity.class,
                        requestCode, cameraBundle);
                  }
                });
                break;
              default:
                break;
            }
          }
        }, listener);
  }

  public static void showSimplePicker(String title, Activity context, boolean isCrop,
                                      boolean isMultiSelect, String target) {
    // Uses whatever requestCode is currently stored; it does not set one.
    showPicker(title, context, isCrop, isMultiSelect, null, target, -1);
  }

  public static void showPickerWithRequestCode(String title, final Activity context,
                                               final boolean isCrop, final boolean isMultiSelect, final String target, int requestCode) {
    // Stored before the dialog opens because the click handler reads the static field only when
    // the user picks an item.
    ImagePicker.requestCode = requestCode;
    showPickerDialog(title, context, isCrop, isMultiSelect, null, target, -1, null);
  }

  public static void showAvatarPicker(Activity context, boolean isCrop, boolean isMultiSelect, String target, int requestCode) {
    String title = context.getResources().getString(R.string.update_avatar);
    ImagePicker.requestCode = requestCode;
    showSimplePicker(title, context, isCrop, isMultiSelect, target);
  }

  static int getRequestCode() {
    return requestCode;
  }

  public static void pickImage(Activity context, boolean isCrop, boolean isMultiSelect, String target, int requestCode) {
    showAvatarPicker(context, isCrop, isMultiSelect, target, requestCode);
  }

  public static void pickImageWithTitle(String title, Activity context, boolean isCrop, boolean isMultiSelect,
                                        String target, int requestCode) {
    showPickerWithRequestCode(title, context, isCrop, isMultiSelect, target, requestCode);
  }
}
