package com.velvonex.plugin.floatmenu.submenu;

import com.google.gson.annotations.SerializedName;

/**
 * 悬浮窗二级菜单数据
 */
public class FloatSubmenuData {

    /** 页面类型，见 SubmenuConfig.PAGE_* */
    private int item;

    private String name;

    private String icon;

    private String url;

    /** 跳转类型，见 SubmenuConfig.JUMP_TYPE_* */
    @SerializedName("jump_type")
    private int jumpType;

    /** Base64 编码的 JSON 扩展数据 */
    private String extend;

    public int getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getExtend() {
        return extend;
    }
}
