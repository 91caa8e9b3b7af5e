/*
 * Static permission routines for the image screen. Each request method calls the matching activity
 * action at once when the permission is already held, or otherwise asks Android using a fixed
 * request code. onPermissionResult maps those codes back to the granted or denied handlers.
 */
package com.alvivel.android.student.activity.image;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.PermissionChecker;

/**
 * Requests the runtime permissions used by {@link ImageControllerActivity} and dispatches the results back to it.
 */
abstract class ImagePermissionHelper {

    private static final String[] readStoragePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE };
    private static final String[] mediaImagePermissions = { Manifest.permission.READ_MEDIA_IMAGES };
    private static final String[] cameraPermissions = { Manifest.permission.CAMERA };

    /** Request READ_EXTERNAL_STORAGE (or open the gallery if already granted). */
    static void requestReadStoragePermission(ImageControllerActivity activity) {
        if (PermissionChecker.hasPermissions(activity, readStoragePermissions)) {
            activity.onReadStoragePermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, readStoragePermissions, 0);
        }
    }

    /** Request READ_MEDIA_IMAGES (or open the gallery if already granted). */
    static void requestMediaImagePermission(ImageControllerActivity activity) {
        if (PermissionChecker.hasPermissions(activity, mediaImagePermissions)) {
            activity.onMediaPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, mediaImagePermissions, 1);
        }
    }

    /**
     * Opens the camera when CAMERA is already held; otherwise asks for it with request code 2.
     */
    static void requestCameraPermission(ImageControllerActivity activity) {
        if (PermissionChecker.hasPermissions(activity, cameraPermissions)) {
            activity.openCamera();
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 2);
        }
    }

    /**
     * Codes 0 (read storage) and 1 (media images) both open the gallery when granted and end in
     * the storage settings dialog when denied. Code 2 (camera) opens the camera or shows the
     * camera dialog, and any other code is ignored.
     */
    static void onPermissionResult(ImageControllerActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionChecker.isAllGranted(grantResults)) {
                    activity.onReadStoragePermissionGranted();
                } else {
                    activity.showStoragePermissionDenied();
                }
                break;
            case 1:
                if (PermissionChecker.isAllGranted(grantResults)) {
                    activity.onMediaPermissionGranted();
                } else {
                    activity.onStoragePermissionDenied();
                }
                break;
            case 2:
                if (PermissionChecker.isAllGranted(grantResults)) {
                    activity.openCamera();
                } else {
                    activity.onCameraPermissionDenied();
                }
                break;
        }
    }
}
