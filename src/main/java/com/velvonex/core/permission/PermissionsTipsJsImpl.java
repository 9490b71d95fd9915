/*
 * Handles the tips page's confirm: it runs the base handling, closes the current view, then
 * resumes PermissionsAction through onPermissionsTipsConfirm.
 */
package com.velvonex.core.permission;

import android.content.Context;

import com.velvonex.base.webview.BaseJsImpl;

public class PermissionsTipsJsImpl extends BaseJsImpl {
    public PermissionsTipsJsImpl(Context context) {
        super(context);
    }

    @Override
    protected void permissionConfirm() {
        super.permissionConfirm();
        closeCurrentView();
        PermissionsAction.getInstance().onPermissionsTipsConfirm(mContext);
    }
}
