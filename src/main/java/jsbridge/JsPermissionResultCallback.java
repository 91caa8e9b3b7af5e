package jsbridge;

/** Receives whether the permission a web page asked for was granted. */
public interface JsPermissionResultCallback {
    void onResult(boolean granted);
}
