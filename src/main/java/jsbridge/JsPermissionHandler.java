package jsbridge;

/** A host screen that can ask the user for the permission a web page needs. */
public interface JsPermissionHandler {
    void onRequestPermission(JsPermissionResultCallback callback);
}
