/*
 * Gson model of one popup entry from the popup list response, read by GiftPresenter to choose
 * between launching an installed app and downloading one. The annotated fields map snake_case JSON
 * keys onto other names: jump_path becomes jumpUrl and android_url becomes downloadUrl. priority
 * and title are matched by their own names. A missing key leaves a string null and an int 0.
 */
package com.velvonex.base.webview.entity;

import com.google.gson.annotations.SerializedName;

public class JumpTipsEntity {
    @SerializedName("download_text")
    private String downloadText;
    @SerializedName("android_url")
    private String downloadUrl;
    /**
     * Not interpreted here; GiftPresenter passes it unchanged into the popup show event.
     */
    @SerializedName("is_close")
    private int isClose;
    @SerializedName("jump_text")
    private String jumpText;
    /**
     * GiftPresenter tests this as a URI that some installed activity can open, and launches it
     * when the jump dialog is confirmed; an empty value is treated as bad data.
     */
    @SerializedName("jump_path")
    private String jumpUrl;
    @SerializedName("popup_id")
    private int popupId;
    private int priority;
    private String title;

    public String getDownloadText() {
        return downloadText;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getIsClose() {
        return isClose;
    }

    public String getJumpText() {
        return jumpText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getPopupId() {
        return popupId;
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public void setJumpText(String jumpText) {
        this.jumpText = jumpText;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPopupId(int popupId) {
        this.popupId = popupId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
