package base;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import webcontainer.PermissionCallback;

/**
 * Root of the app's activities. Besides the Rx lifecycle it offers runtime permission requests
 * with a callback instead of an onRequestPermissionsResult override.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();
    private int lastRequestCode;

    /**
     * Asks for the permissions that are not granted yet; callback gets true only when all of them
     * are granted. When they all are already, it is answered at once without a dialog.
     */
    public void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback) {
        if (allGranted(permissions)) {
            callback.onResult(true);
            return;
        }
        // FragmentActivity accepts only the lower 16 bits as a request code.
        lastRequestCode = lastRequestCode % 0xFFFF + 1;
        permissionCallbacks.put(lastRequestCode, callback);
        ActivityCompat.requestPermissions(this, permissions, lastRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        // An interrupted request comes back with no results, which counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        callback.onResult(granted);
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
