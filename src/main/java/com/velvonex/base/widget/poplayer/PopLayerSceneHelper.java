/*
 * Process-wide holder of the last recorded pop-layer scene, created lazily with double-checked
 * locking on a volatile field. updateScene overwrites the value, and getLastScene returns it, or
 * null before the first update. getRealNameScene reads it.
 */
package com.velvonex.base.widget.poplayer;

public class PopLayerSceneHelper {

    private static volatile PopLayerSceneHelper mPopLayerSceneHelper = null;

    private PopLayerSceneHelper() {
    }

    public static PopLayerSceneHelper getInstance() {
        if (mPopLayerSceneHelper == null) {
            synchronized (PopLayerSceneHelper.class) {
                if (mPopLayerSceneHelper == null) {
                    mPopLayerSceneHelper = new PopLayerSceneHelper();
                }
            }
        }
        return mPopLayerSceneHelper;
    }

    private String lastScene;

    public String getLastScene() {
        return lastScene;
    }

    public void updateScene(String lastScene) {
        this.lastScene = lastScene;
    }
}
