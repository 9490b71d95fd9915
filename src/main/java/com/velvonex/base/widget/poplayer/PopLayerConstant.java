/*
 * Shared names for pop-up configuration: lowercase name strings plus MATCH_PARENT and MIN_HEIGHT.
 * As interface fields they are implicitly public, static and final.
 */
package com.velvonex.base.widget.poplayer;

public interface PopLayerConstant {
    String ANDROID_URL = "android_url";
    String CONDITION = "condition";
    String CONTENT = "content";
    String DOWNLOAD_URL = "download_url";
    String ELEMENT = "element";
    String FORM = "form";
    String FREQUENCY = "frequency";
    String FREQUENCY_DAY = "frequency_day";
    String ID = "id";
    String IMAGE = "image";
    String INTERVAL = "interval";
    String IS_CLOSE = "is_close";
    String JUMP_PATH = "jump_path";
    String JUMP_TYPE = "jump_type";
    String LANDING_URL = "landing_url";
    /**
     * Same value as ViewGroup.LayoutParams.MATCH_PARENT in Android.
     */
    int MATCH_PARENT = -1;
    int MIN_HEIGHT = 250;
    String POPUP_ID = "popup_id";
    String PRIORITY = "priority";
    String SCENE = "scene";
    String SIGNAL = "signal";
    String TITLE = "title";
    String TYPE = "type";
    String URL = "url";

}
