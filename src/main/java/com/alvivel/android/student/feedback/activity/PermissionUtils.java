/*
 * Routes storage and media permission checks for ProblemFeedbackActivity. Each request method
 * first checks whether the permissions are already held and, if so, calls the activity's granted
 * hook directly; otherwise it asks the system with request code 3 for storage or 4 for media. The
 * activity must forward its permission results to onRequestPermissionsResult, which maps those two
 * codes back to its hooks.
 */
package com.alvivel.android.student.feedback.activity;

import java.lang.ref.WeakReference;

import permissions.PermissionChecker;
import permissions.dispatcher.PermissionRequest;

abstract class PermissionUtils {

    private static final String[] STORAGE_PERMISSIONS = { "android.permission.READ_EXTERNAL_STORAGE" };
    private static final String[] MEDIA_PERMISSIONS = { "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO" };

    static String[] getStoragePermissions() {
        return STORAGE_PERMISSIONS;
    }

    /**
     * Only codes 3 and 4 are acted on; a denied storage request calls onWriteStorageDenied, while
     * a denied media request calls nothing back, so the activity simply stays waiting.
     */
    static void onRequestPermissionsResult(ProblemFeedbackActivity pictureChooseActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (PermissionChecker.verifyPermissions(grantResults)) {
                    pictureChooseActivity.onStoragePermissionGranted();
                } else {
                    pictureChooseActivity.onWriteStorageDenied();
                }
                break;
            case 4:
                if (PermissionChecker.verifyPermissions(grantResults)) {
                    pictureChooseActivity.onPhotoPermissionGranted();
                }
                break;
            default:
                break;
        }
    }

    static void requestStoragePermission(ProblemFeedbackActivity pictureChooseActivity) {
        String[] storagePermissions = STORAGE_PERMISSIONS;
        if (PermissionChecker.hasSelfPermissions(pictureChooseActivity, storagePermissions)) {
            pictureChooseActivity.onStoragePermissionGranted();
        } else if (PermissionChecker.shouldShowRationale(pictureChooseActivity, storagePermissions)) {
            // When a rationale is due, the activity gets a callback and decides when to ask; the
            // system dialog appears only if it later calls proceed.
            pictureChooseActivity.requestStoragePermission(new RetryPermissionCallback(pictureChooseActivity));
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(pictureChooseActivity, storagePermissions, 3);
        }
    }

    /**
     * Unlike storage, media permissions have no rationale step and are requested straight away
     * when missing.
     */
    static void requestMediaPermission(ProblemFeedbackActivity pictureChooseActivity) {
        String[] mediaPermissions = MEDIA_PERMISSIONS;
        if (PermissionChecker.hasSelfPermissions(pictureChooseActivity, mediaPermissions)) {
            pictureChooseActivity.onPhotoPermissionGranted();
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(pictureChooseActivity, mediaPermissions, 4);
        }
    }


    /**
     * Holds the activity weakly so a pending rationale prompt does not keep a finished activity
     * reachable; cancel intentionally leaves the request unanswered.
     */
    private static final class RetryPermissionCallback implements PermissionRequest {
        private final WeakReference activityRef;

        private RetryPermissionCallback(ProblemFeedbackActivity pictureChooseActivity) {
            this.activityRef = new WeakReference<>(pictureChooseActivity);
        }


        @Override
        public void proceed() {
            ProblemFeedbackActivity pictureChooseActivity = (ProblemFeedbackActivity) activityRef.get();
            if (pictureChooseActivity == null) {
                return;
            }
            // Reuses request code 3 so the result lands in the storage branch of
            // onRequestPermissionsResult, exactly as a direct request would.
            androidx.core.app.ActivityCompat.requestPermissions(pictureChooseActivity, getStoragePermissions(), 3);
        }

        @Override
        public void cancel() {
        }
    }
}
