/*
 * Holds one tab's name, tag, label view and underline view, with plain getters and setters. The
 * four-argument constructor fills all four fields; the empty constructor leaves them null until
 * the setters run.
 */
package com.game.sdk.domain;

import android.widget.TextView;

/**
 *
 * Tab的Bean
 */
public class TabBean {

    // Tab 名称
    private String name;

    // Tag
    private String tag;

    //Tab
    private TextView tv;

    //Tab下的横线
    private TextView lineTv;

    public TextView getLineTv() {
        return lineTv;
    }

    public void setLineTv(TextView lineTv) {
        this.lineTv = lineTv;
    }

    public TabBean() {

    }

    /**
     * Stores references to the given views, so later changes to those views show through the
     * getters.
     */
    public TabBean(String name, String tag, TextView tv, TextView lineTv) {
        this.name = name;
        this.tag = tag;
        this.tv = tv;
        this.lineTv = lineTv;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public TextView getTv() {
        return tv;
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }

}
