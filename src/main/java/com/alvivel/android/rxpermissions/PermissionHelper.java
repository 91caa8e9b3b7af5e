/*
 * Wraps one RxPermissions built from the activity's support fragment manager, and passes every
 * check and request through to it unchanged.
 */
package com.alvivel.android.rxpermissions;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

/**
 * Permission checks and requests for one screen.
 */
public class PermissionHelper {

    private final RxPermissions rxPermissions;

    public PermissionHelper(FragmentActivity activity) {
        this.rxPermissions = new RxPermissions(activity);
    }

    public boolean isGranted(String permission) {
        return rxPermissions.isGranted(permission);
    }

    /**
     * Emits a single true only if all the permissions are granted.
     */
    public Observable<Boolean> request(String... permissions) {
        return rxPermissions.request(permissions);
    }

    public Observable<RxPermissions.Permission> requestEach(String... permissions) {
        return rxPermissions.requestEach(permissions);
    }
}
