package com.velvonex.plugin.redenvelopefloat;

/**
 * 客服弹窗底部导航的标签数据
 */
public class CustomerTabBean {

    private int index;
    private String title;
    private String name;
    private int icon;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
