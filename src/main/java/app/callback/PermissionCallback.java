package app.callback;

/**
 * The host of PermissionDialog: asked to request the storage permission again.
 */
public interface PermissionCallback {

    void requestPermission();
}
