/*
 * A content pane that is just the base full-size web view, unchanged.
 */
package com.velvonex.plugin.floatmenu.submenu;

import android.content.Context;

/** 普通的一个webview页面 */
public class SubmenuSimpleView extends SubmenuContentView {

    public SubmenuSimpleView(Context context) {
        super(context);
    }
}
