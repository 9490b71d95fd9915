package com.game.sdk.view.indexbar;

/**
 * 索引栏数据的基类：getTarget() 是显示/搜索的文字，baseIndexTag 是所属的索引字母（置顶项为 "↑"），
 * baseIndexPinyin 是排序用的拼写（国家列表用英文名，无需拼音库）。
 */
public abstract class BaseIndexPinyinBean {
    private String baseIndexTag;
    private String baseIndexPinyin;

    public abstract String getTarget();

    /** 置顶项不参与排序和取首字母 */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexPinyinBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }
}
