/*
 * Callback for a pop-layer queue that is cancelled or has shown its last layer.
 */
package com.velvonex.base.widget.poplayer;

public interface PopLayerQueueListener {
    void onPopLayerCancel();

    void onPopLayerQueueEnd();
}
