/*
 * Holds a country dialing-code list split into a frequently used list and a full list. Each entry
 * extends BaseIndexPinyinBean, so an index bar can sort and group entries by the string that
 * getTarget returns. The outer bean returns an empty target, while each entry returns its country
 * name.
 */
package com.game.sdk.domain;

import com.game.sdk.view.indexbar.BaseIndexPinyinBean;

import java.util.List;

public class CountryBean extends BaseIndexPinyinBean {


    private List<OftenCodeBean> often_code;

    private List<AllCodeBean> all_code;

    public List<OftenCodeBean> getOften_code() {
        return often_code;
    }

    public void setOften_code(List<OftenCodeBean> often_code) {
        this.often_code = often_code;
    }

    public List<AllCodeBean> getAll_code() {
        return all_code;
    }

    public void setAll_code(List<AllCodeBean> all_code) {
        this.all_code = all_code;
    }

    @Override
    public String getTarget() {
        // The outer bean itself has no name to index by; only the entries in the two lists carry
        // one.
        return "";
    }


    public static class OftenCodeBean extends BaseIndexPinyinBean {
        /**
         * country : 中国
         * english_country : china
         * mobile_prefix : 86
         */

        private String country;
        private String english_country;
        /**
         * Stored as an int, so a prefix like 1268 from the sample is kept as a number, not as
         * text.
         */
        private int mobile_prefix;

        private boolean isTop;
        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getEnglish_country() {
            return english_country;
        }

        public void setEnglish_country(String english_country) {
            this.english_country = english_country;
        }

        public int getMobile_prefix() {
            return mobile_prefix;
        }

        public void setMobile_prefix(int mobile_prefix) {
            this.mobile_prefix = mobile_prefix;
        }
        @Override
        public String getTarget() {
            // The index key is the country field (the Chinese name in the sample above), not
            // english_country.
            return country;
        }
        /**
         * Returns this, so the flag can be set inline on a newly built entry; no getter for isTop
         * appears in this class.
         */
        public OftenCodeBean setTop(boolean top) {
            isTop = top;
            return this;
        }
    }


    /**
     * Has the same fields as OftenCodeBean except the top flag; as a separate type it keeps the
     * two lists from being mixed.
     */
    public static class AllCodeBean extends BaseIndexPinyinBean {
        /**
         * country : 安提瓜和巴布达
         * english_country : antigua and barbuda
         * mobile_prefix : 1268
         */

        private String country;
        private String english_country;
        private int mobile_prefix;
        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getEnglish_country() {
            return english_country;
        }

        public void setEnglish_country(String english_country) {
            this.english_country = english_country;
        }

        public int getMobile_prefix() {
            return mobile_prefix;
        }

        public void setMobile_prefix(int mobile_prefix) {
            this.mobile_prefix = mobile_prefix;
        }

        @Override
        public String getTarget() {
            return country;
        }
    }
}
