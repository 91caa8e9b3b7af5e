/*
 * Handles the runtime permission to record audio for DubbingActivity, using request code 0.
 * requestRecordAudio goes straight on when the permission is held, shows a rationale with a retry
 * request when the system advises one, and otherwise asks the system. onRequestPermissionsResult
 * maps the user's answer to playing, permanent denial or cancellation.
 */
package com.alvivel.android.dubbing.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

abstract class RecordAudioPermission {

    private static final String[] RECORD_AUDIO_PERMISSIONS = new String[]{
            "android.permission.RECORD_AUDIO"};

    static String[] getRecordPermissions() {
        return RECORD_AUDIO_PERMISSIONS;
    }

    static void requestRecordAudio(DubbingActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, RECORD_AUDIO_PERMISSIONS)) {
            target.showGuideAndPlay();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
            target.showPermissionRationale(new RetryPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, RECORD_AUDIO_PERMISSIONS, 0);
        }
    }

    /**
     * Other request codes are ignored. A refusal with no rationale to show means the system will
     * not ask again, so it counts as denied; any other refusal counts as cancelled.
     */
    static void onRequestPermissionsResult(DubbingActivity target, int requestCode, int[] grantResults) {
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.showGuideAndPlay();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
                target.onAudioPermissionDenied();
            } else {
                target.onAudioPermissionCancelled();
            }
        }
    }

    private static final class RetryPermissionRequest implements PermissionRequest {
        /**
         * A weak reference so a pending rationale does not keep the activity alive; proceed and
         * cancel do nothing once it has been collected.
         */
        private final WeakReference activityRef;

        @Override
        public void proceed() {
            DubbingActivity target = (DubbingActivity) this.activityRef.get();
            if (target != null) {
                // Reuses request code 0 so the answer is routed through
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, RecordAudioPermission.getRecordPermissions(), 0);
            }
        }

        @Override
        public void cancel() {
            DubbingActivity target = (DubbingActivity) this.activityRef.get();
            if (target != null) {
                target.onAudioPermissionCancelled();
            }
        }

        private RetryPermissionRequest(DubbingActivity target) {
            this.activityRef = new WeakReference<DubbingActivity>(target);
        }
    }
}
