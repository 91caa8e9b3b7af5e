package webview;

import webcontainer.PermissionCallback;

/**
 * A screen that can ask the user for runtime permissions on behalf of its web page.
 */
public interface PermissionHost {

    void requestWebPermissions(String[] permissionList, PermissionCallback callback);
}
