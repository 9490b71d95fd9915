package com.velvonex.plugin.floatmenu.floatwindow;

import com.velvonex.plugin.floatmenu.menu.FloatMenuData;

import java.util.List;

/**
 * 悬浮窗配置数据（悬浮窗接口返回的 data）
 */
public class FloatData {

    /** 0 关闭，1 打开，2 打开并支持翻转手机显示/隐藏 */
    private int enable;

    /** 悬浮球图标 */
    private String icon;

    /** 一级菜单 */
    private List<FloatMenuData> content;

    public int getEnable() {
        return enable;
    }

    public String getIcon() {
        return icon;
    }

    public List<FloatMenuData> getContent() {
        return content;
    }
}
