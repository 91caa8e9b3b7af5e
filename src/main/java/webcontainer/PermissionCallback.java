package webcontainer;

import android.content.pm.PackageManager;

/**
 * Receives the outcome of a runtime permission request made for a web page. Hosts report either
 * a single granted flag or the raw grant results of the request.
 */
public interface PermissionCallback {

    void onResult(boolean granted);

    /**
     * Reports granted only when the results hold at least one entry and every entry is
     * PackageManager.PERMISSION_GRANTED.
     */
    default void onResult(int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        onResult(granted);
    }
}
