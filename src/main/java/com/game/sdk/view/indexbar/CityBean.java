package com.game.sdk.view.indexbar;

/**
 * 国家/地区区号列表的一项
 */
public class CityBean extends BaseIndexPinyinBean {
    private String country;
    private String english_country;
    private int mobile_prefix;
    private boolean isTop;

    public CityBean(String country, String englishCountry, int mobilePrefix) {
        this.country = country;
        this.english_country = englishCountry;
        this.mobile_prefix = mobilePrefix;
    }

    /**
     * 列表中显示的文字：国家名 + 区号（"常用国家" 这类标题项没有区号）
     */
    public String getCity() {
        return mobile_prefix == 0 ? country : country + " +" + mobile_prefix;
    }

    public String getCountry() {
        return country;
    }

    public String getEnglish_country() {
        return english_country;
    }

    public int getMobile_prefix() {
        return mobile_prefix;
    }

    public boolean isTop() {
        return isTop;
    }

    public CityBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    @Override
    public String getTarget() {
        return country;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }
}
