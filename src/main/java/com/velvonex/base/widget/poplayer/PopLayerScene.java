/*
 * String constants naming what triggered a pop layer; getRealNameScene maps them to the numbers 1
 * to 3.
 */
package com.velvonex.base.widget.poplayer;

public interface PopLayerScene {
    /**
     * 登陆触发
     */
    String SCENE_LOGIN_FIN= "SCENE_LOGIN_FIN";
    /**
     * 支付触发
     */
    String SCENE_PAY= "SCENE_PAY";

    /**
     * 心跳触发
     */
    String SCENE_HEARTBEAT = "SCENE_HEARTBEAT";
}
