/*
 * Checks and requests the photo permissions for ProblemFeedbackActivity, and routes their results,
 * through static calls that take the activity as their target. A check method either calls the
 * activity's granted callback at once or starts a system request. The activity must pass its
 * permission results to onRequestPermissionsResult, which matches the request code to the same
 * callbacks. The storage path may first hand the activity a request object that its rationale
 * dialog proceeds with or cancels.
 */
package com.alvivel.android.student.feedback.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Drives the photo permission flows of ProblemFeedbackActivity: the media permission on Android
 * 13 and later (request code 1), the storage permission before (request code 2).
 */
abstract class ProblemFeedbackPermissions {

    private static final int REQUEST_MEDIA = 1;
    private static final int REQUEST_STORAGE = 2;

    private static final String[] MEDIA_PERMISSIONS = new String[]{
            "android.permission.READ_MEDIA_IMAGES"};
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Unlike the storage check, there is no rationale step here: a missing media permission is
     * requested at once.
     */
    static void checkMediaPermission(ProblemFeedbackActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, MEDIA_PERMISSIONS)) {
            target.onPhotoPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(target, MEDIA_PERMISSIONS, REQUEST_MEDIA);
        }
    }

    /**
     * Grants go straight to the picker; after an earlier refusal the rationale dialog asks first.
     */
    static void checkStoragePermission(ProblemFeedbackActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.onStoragePermissionGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
            target.requestStoragePermission(new StoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    /**
     * A refused storage permission that won't be asked again closes the page through
     * onWriteStorageDenied; a refused media permission does nothing.
     */
    static void onRequestPermissionsResult(ProblemFeedbackActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_MEDIA) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onPhotoPermissionGranted();
            }
        } else if (requestCode == REQUEST_STORAGE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onStoragePermissionGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                target.onWriteStorageDenied();
            }
        }
    }

    private static final class StoragePermissionRequest implements PermissionRequest {

        /**
         * Held weakly so a dialog that outlives the activity does not keep it alive; in that case
         * proceed does nothing.
         */
        private final WeakReference<ProblemFeedbackActivity> activityRef;

        private StoragePermissionRequest(ProblemFeedbackActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ProblemFeedbackActivity target = activityRef.get();
            if (target != null) {
                // Uses the same request code as the direct request, so the result reaches the same
                // storage branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
            }
        }

        @Override
        public void cancel() {
        }
    }
}
