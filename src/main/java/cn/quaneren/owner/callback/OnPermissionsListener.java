package cn.quaneren.owner.callback;

/**
 * Two outcomes of a permission request, granted or denied, with no arguments.
 */
public interface OnPermissionsListener {
    void onPermissionGranted();
    void onPermissionDenied();
}
