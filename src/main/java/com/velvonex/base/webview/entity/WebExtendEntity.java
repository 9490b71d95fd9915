/*
 * Plain holder for a full-page flag, a popLayerForm number and a tag, with one getter and one
 * setter per field and no logic; a new instance holds false, 0 and null.
 */
package com.velvonex.base.webview.entity;

public class WebExtendEntity {
    private boolean isFullPage;
    private int popLayerForm;
    private String tag;

    public int getPopLayerForm() {
        return popLayerForm;
    }

    public String getTag() {
        return tag;
    }

    public boolean isFullPage() {
        return isFullPage;
    }

    public void setFullPage(boolean fullPage) {
        isFullPage = fullPage;
    }

    public void setPopLayerForm(int popLayerForm) {
        this.popLayerForm = popLayerForm;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
