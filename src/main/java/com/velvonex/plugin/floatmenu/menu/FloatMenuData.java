package com.velvonex.plugin.floatmenu.menu;

import com.velvonex.plugin.floatmenu.submenu.FloatSubmenuData;

import java.util.List;

/**
 * 悬浮窗一级菜单数据
 */
public class FloatMenuData {

    private String name;

    private String icon;

    /** Base64 编码的 JSON，例如 {"item":"personal"} */
    private String extend;

    /** 二级菜单 */
    private List<FloatSubmenuData> child;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getExtend() {
        return extend;
    }

    public List<FloatSubmenuData> getChild() {
        return child;
    }
}
