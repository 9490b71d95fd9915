/*
 * Holds the layout settings and menu entries that FloatMenuView.Builder copies into a new menu
 * view. FloatMenuManager keeps one instance per manager and overwrites the entries, icon URL and
 * icon size before each view is built, so a change here only reaches a view built afterwards.
 */
package com.velvonex.plugin.floatmenu.menu;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuConfig {

    private int mBackgroundRadius = 100;
    private int mBackgroundColor = 0;

    private int marginLogoLeft = 0;
    private int marginLogoRight = 0;
    private String iconUrl;
    /**
     * Stays 0 until set; FloatMenuManager sets it to 50, and the view converts it from dp to
     * pixels for the logo's width and height.
     */
    private int iconSize;

    /**
     * The item sizes and margins below are dp values, and FloatMenuView converts each with
     * DensityUtil.dip2px, except mItemTextSize, which goes straight to TextView.setTextSize.
     */
    private int mItemIconSize = 18;
    private int mItemTextSize = 10;
    private int mItemMarginLeft = 15;
    private int mItemMarginRight = 6;
    private int mItemMarginTop = 7;
    private int mItemMarginBottom = 1;
    private int mTextMarginTop = 1;

    /**
     * Starts empty, but setMenuData can replace it with any list, including null.
     */
    private List<FloatMenuData> menuData = new ArrayList<>();

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getBackgroundRadius() {
        return mBackgroundRadius;
    }

    public int getIconSize() {
        return iconSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getItemIconSize() {
        return mItemIconSize;
    }

    public int getItemMarginBottom() {
        return mItemMarginBottom;
    }

    public int getItemMarginLeft() {
        return mItemMarginLeft;
    }

    public int getItemMarginRight() {
        return mItemMarginRight;
    }

    public int getItemMarginTop() {
        return mItemMarginTop;
    }

    public int getItemTextSize() {
        return mItemTextSize;
    }

    public int getMarginLogoLeft() {
        return marginLogoLeft;
    }

    public int getMarginLogoRight() {
        return marginLogoRight;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this config.
     */
    public List<FloatMenuData> getMenuData() {
        return menuData;
    }

    public int getTextMarginTop() {
        return mTextMarginTop;
    }

    public void setBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setBackgroundRadius(int mBackgroundRadius) {
        this.mBackgroundRadius = mBackgroundRadius;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setItemIconSize(int mItemIconSize) {
        this.mItemIconSize = mItemIconSize;
    }

    public void setItemMarginBottom(int mItemMarginBottom) {
        this.mItemMarginBottom = mItemMarginBottom;
    }

    public void setItemMarginLeft(int mItemMarginLeft) {
        this.mItemMarginLeft = mItemMarginLeft;
    }

    public void setItemMarginRight(int mItemMarginRight) {
        this.mItemMarginRight = mItemMarginRight;
    }

    public void setItemMarginTop(int mItemMarginTop) {
        this.mItemMarginTop = mItemMarginTop;
    }

    public void setItemTextSize(int mItemTextSize) {
        this.mItemTextSize = mItemTextSize;
    }

    public void setMarginLogoLeft(int marginLogoLeft) {
        this.marginLogoLeft = marginLogoLeft;
    }

    public void setMarginLogoRight(int marginLogoRight) {
        this.marginLogoRight = marginLogoRight;
    }

    /**
     * Stores the reference as given; FloatMenuManager passes the list from FloatData here.
     */
    public void setMenuData(List<FloatMenuData> menuData) {
        this.menuData = menuData;
    }

    public void setTextMarginTop(int mTextMarginTop) {
        this.mTextMarginTop = mTextMarginTop;
    }

}
