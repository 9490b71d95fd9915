/*
 * Callbacks a menu view raises to close itself or report a tapped item's name.
 */
package com.velvonex.plugin.floatmenu.menu;

public interface FloatMenuItemListener {
    void onHideMenu();

    void onItemClick(String name);
}
