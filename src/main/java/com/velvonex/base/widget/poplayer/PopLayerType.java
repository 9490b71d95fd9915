/*
 * Pop-up trigger types. Each pairs a tag string, which is passed to PopLayerManager and compared
 * by the factory, with a scene number sent in pop-up requests.
 */
package com.velvonex.base.widget.poplayer;

public enum PopLayerType {
    LOGIN_BEFORE("LOGIN_BEFORE", 1),
    LOGIN_AFTER("LOGIN_AFTER", 2),
    PAY_AFTER("PAY_AFTER", 3),
    EXIT("EXIT", 4),
    CANCELLATION("CANCELLATION", 5),
    USER_LIMIT("USER_LIMIT", 101),
    ;

    private final String tag;
    private final int scene;

    PopLayerType(String tag, int scene) {
        this.tag = tag;
        this.scene = scene;
    }

    public int getScene() {
        return scene;
    }

    public String getTag() {
        return tag;
    }
}
