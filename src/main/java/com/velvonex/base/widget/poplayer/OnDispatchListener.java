package com.velvonex.base.widget.poplayer;

/**
 * Callbacks from a running task to the Dispatcher; onFinish means all layers of the task have been
 * gone through.
 */
public interface OnDispatchListener {

    /**
     * 弹窗展示时
     */
    void onShow();

    /**
     * 弹窗展示时
     * @param popLayerUrl 弹窗地址
     */
    void onDialogShow(String popLayerUrl);

    /**
     * 弹窗关闭时
     * @param popLayerUrl 弹窗地址
     */
    void onDialogClose(String popLayerUrl);

    /**
     * 全部弹窗轮询结束时
     */
    void onFinish();

}
