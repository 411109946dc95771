/*
 * Carries app configuration from a ResponseParams reply as a list of InfoBean entries, each a flat
 * set of settings. Every setting is a String except ConfigAndroidOpen, which is an int, so an
 * unset Android flag reads 0 while unset string settings read null. Nothing here parses, validates
 * or defaults values.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetConfigResponseParams extends ResponseParams {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Because InfoBean is a static nested class, its instances need no enclosing
     * GetConfigResponseParams object. The field names keep their mixed capitalized and underscored
     * forms, and the accessor names mirror them.
     */
    public static class InfoBean {
        /**
         * The iOS and Android settings sit in parallel fields, but ConfigIOSOpen is a String and
         * ConfigAndroidOpen is an int, so comparing the two needs a conversion.
         */
        private String ConfigIOSVer;
        private String note_dis_2_lt;
        private String ConfigIOSOpen;
        private String note_dis_5_lt;
        private String ConfigAndroidDown;
        private String ConfigJudis;
        private String note_dis_5_gt;
        private String ConfigAndroidVer;
        private String ConfigLeaveDis;
        private String note_dis_2_gt;
        private String UseGold;
        private String GetGold;
        private String HelpUrl;
        private String ShareData;
        /**
         * FixedPrice, UseGold and GetGold hold amounts as text, so callers must parse them before
         * any arithmetic.
         */
        private String FixedPrice;
        public String getFixedPrice() {
            return FixedPrice;
        }

        /**
         * The parameter differs from the field only by case, so the bare assignment writes the
         * field. Renaming the parameter to FixedPrice would turn this line into a self-assignment
         * that leaves the field unchanged.
         */
        public void setFixedPrice(String fixedPrice) {
            FixedPrice = fixedPrice;
        }
        public String getShareData() {
            return ShareData;
        }

        /**
         * This uses the same case-only naming as setFixedPrice, as do setConfigLeaveDis,
         * setHelpUrl, setUseGold, setGetGold and setConfigAndroidOpen.
         */
        public void setShareData(String shareData) {
            ShareData = shareData;
        }
        public String getConfigLeaveDis() {
            return ConfigLeaveDis;
        }

        public void setConfigLeaveDis(String configLeaveDis) {
            ConfigLeaveDis = configLeaveDis;
        }
        public String getHelpUrl() {
            return HelpUrl;
        }

        public void setHelpUrl(String helpUrl) {
            HelpUrl = helpUrl;
        }

        public String getUseGold() {
            return UseGold;
        }

        public void setUseGold(String useGold) {
            UseGold = useGold;
        }

        public String getGetGold() {
            return GetGold;
        }

        public void setGetGold(String getGold) {
            GetGold = getGold;
        }

        public String getConfigIOSVer() {
            return ConfigIOSVer;
        }

        /**
         * Here the parameter has exactly the field's name, so this. is required; without it the
         * parameter would be assigned to itself.
         */
        public void setConfigIOSVer(String ConfigIOSVer) {
            this.ConfigIOSVer = ConfigIOSVer;
        }

        public String getNote_dis_2_lt() {
            return note_dis_2_lt;
        }

        public void setNote_dis_2_lt(String note_dis_2_lt) {
            this.note_dis_2_lt = note_dis_2_lt;
        }

        public String getConfigIOSOpen() {
            return ConfigIOSOpen;
        }

        public void setConfigIOSOpen(String ConfigIOSOpen) {
            this.ConfigIOSOpen = ConfigIOSOpen;
        }

        public String getNote_dis_5_lt() {
            return note_dis_5_lt;
        }

        public void setNote_dis_5_lt(String note_dis_5_lt) {
            this.note_dis_5_lt = note_dis_5_lt;
        }

        public String getConfigAndroidDown() {
            return ConfigAndroidDown;
        }

        public void setConfigAndroidDown(String ConfigAndroidDown) {
            this.ConfigAndroidDown = ConfigAndroidDown;
        }

        public String getConfigJudis() {
            return ConfigJudis;
        }

        public void setConfigJudis(String ConfigJudis) {
            this.ConfigJudis = ConfigJudis;
        }

        public String getNote_dis_5_gt() {
            return note_dis_5_gt;
        }

        public void setNote_dis_5_gt(String note_dis_5_gt) {
            this.note_dis_5_gt = note_dis_5_gt;
        }

        public String getConfigAndroidVer() {
            return ConfigAndroidVer;
        }

        public void setConfigAndroidVer(String ConfigAndroidVer) {
            this.ConfigAndroidVer = ConfigAndroidVer;
        }

        /**
         * Returns a primitive int, which is 0 when no value was set and so cannot be told apart
         * from an explicit 0.
         */
        public int getConfigAndroidOpen() {
            return ConfigAndroidOpen;
        }

        public void setConfigAndroidOpen(int configAndroidOpen) {
            ConfigAndroidOpen = configAndroidOpen;
        }

        /**
         * ConfigIOSOpen 0关闭提示,1关闭推荐,2打开客户端
         * ConfigAndroidOpen 对应IOSOpen 一样的,不再解释
         */
        private int ConfigAndroidOpen;

        public String getNote_dis_2_gt() {
            return note_dis_2_gt;
        }

        public void setNote_dis_2_gt(String note_dis_2_gt) {
            this.note_dis_2_gt = note_dis_2_gt;
        }
    }
}
