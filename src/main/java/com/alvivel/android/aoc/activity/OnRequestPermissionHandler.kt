/*
 * Turns one permission result into the single-element int array that the callback expects. A null
 * callback makes the call do nothing.
 */
package com.alvivel.android.aoc.activity

import android.content.pm.PackageManager
import permissions.Permission
import webcontainer.PermissionCallback

class OnRequestPermissionHandler(val callback: PermissionCallback?) : Function1<Permission, Unit> {
    override fun invoke(permission: Permission) {
        if (permission.granted) {
            callback?.onResult(intArrayOf(PackageManager.PERMISSION_GRANTED))
        } else if (permission.shouldShowRationale) {
            callback?.onResult(intArrayOf(PackageManager.PERMISSION_DENIED))
        } else {
            callback?.onResult(intArrayOf(PackageManager.PERMISSION_DENIED))
        }
    }
}
