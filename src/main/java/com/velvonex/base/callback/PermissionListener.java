/*
 * Callback for a permission request: granted, or denied with the denied permission strings.
 */
package com.velvonex.base.callback;

import java.util.List;

public interface PermissionListener {
    void onGranted();
    void onDenied(List<String> permissions);
}
