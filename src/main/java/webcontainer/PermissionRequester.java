package webcontainer;

/**
 * A screen that can ask for the permission its page's recording features need.
 */
public interface PermissionRequester {

    void requestPermission(PermissionCallback callback);
}
