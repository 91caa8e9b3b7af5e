/*
 * Requests the record-audio permission for a UniversalWebViewActivity and routes the outcome to
 * one of the activity's three callbacks. requestAudioPermission either reports a grant at once or
 * asks the system using request code 0. The activity must then pass the system's answer to
 * onAudioPermissionResult, which handles only that code and chooses granted, rejected or denied.
 */
package com.alvivel.android.library.web.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

abstract class AudioPermissions
{

    /**
     * 音频需要的权限
     */
    private static final String[] audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * 音频权限获取回调
     */
    static void onAudioPermissionResult(UniversalWebViewActivity activity, int requestCode,
                                        int[] grantResults)
    {
        // Only request code 0 is handled, matching the code passed to requestPermissions below;
        // other codes are ignored.
        switch (requestCode)
        {
            case 0:
                // This is true only when every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults))
                {
                    activity.onPermissionGranted();
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, audioPermissions))
                {
                    // Rejected means the permission was refused and no rationale should be shown,
                    // as after a permanent refusal; a refusal that still allows a rationale counts
                    // as denied.
                    activity.onPermissionRejected();
                }
                else
                {
                    activity.onPermissionDenied();
                }
                break;
        }
    }

    /**
     * 请求录音权限
     */
    static void requestAudioPermission(UniversalWebViewActivity activity)
    {
        // When PermissionUtils.hasSelfPermissions accepts, the grant callback runs at once without
        // a system prompt.
        if (PermissionUtils.hasSelfPermissions(activity, audioPermissions))
        {
            activity.onPermissionGranted();
        }
        else
        {
            ActivityCompat.requestPermissions(activity, audioPermissions, 0);
        }
    }
}
