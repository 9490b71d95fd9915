package com.velvonex.plugin.widget;

/**
 * 加载框接口
 */
public interface IDialog {

    void showMyDialog();

    void hideMyDialog();
}
