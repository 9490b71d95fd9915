package com.velvonex.base.bean;

import com.google.gson.Gson;

/**
 * 服务端初始化/激活配置的本地缓存，各内部类以类名为键经 SharedPreferencesHelper 保存
 */
public class ConfigInfo {

    /**
     * 服务端下发的各类地址
     */
    public static class UrlInfo {
        private String agreementConfirmUrl;
        private String agreementUpdateUrl;
        private String registerUrl;
        private String privacyTemplateUrl;
        private String privacyUrl;
        private String permissionAgreementUrl;
        private String deleteAgreementUrl;
        private String payUrl;
        private String certificationCustomerUrl;
        private String couponDescUrl;
        private String noticeUrl;
        private String couponNoticeUrl;
        private String server2Url;
        private String permissionRequestUrl;
        private String redEnvelopeUrl;
        private String redEnvelopeIconSolidUrl;
        private String redEnvelopeIconHalfUrl;

        public String getAgreementConfirmUrl() {
            return agreementConfirmUrl;
        }

        public void setAgreementConfirmUrl(String agreementConfirmUrl) {
            this.agreementConfirmUrl = agreementConfirmUrl;
        }

        public String getAgreementUpdateUrl() {
            return agreementUpdateUrl;
        }

        public void setAgreementUpdateUrl(String agreementUpdateUrl) {
            this.agreementUpdateUrl = agreementUpdateUrl;
        }

        public String getRegisterUrl() {
            return registerUrl;
        }

        public void setRegisterUrl(String registerUrl) {
            this.registerUrl = registerUrl;
        }

        public void setPrivacyTemplateUrl(String privacyTemplateUrl) {
            this.privacyTemplateUrl = privacyTemplateUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public String getPermissionAgreementUrl() {
            return permissionAgreementUrl;
        }

        public void setPermissionAgreementUrl(String permissionAgreementUrl) {
            this.permissionAgreementUrl = permissionAgreementUrl;
        }

        public String getDeleteAgreementUrl() {
            return deleteAgreementUrl;
        }

        public void setDeleteAgreementUrl(String deleteAgreementUrl) {
            this.deleteAgreementUrl = deleteAgreementUrl;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public void setCertificationCustomerUrl(String certificationCustomerUrl) {
            this.certificationCustomerUrl = certificationCustomerUrl;
        }

        public String getCouponDescUrl() {
            return couponDescUrl;
        }

        public void setCouponDescUrl(String couponDescUrl) {
            this.couponDescUrl = couponDescUrl;
        }

        public void setNoticeUrl(String noticeUrl) {
            this.noticeUrl = noticeUrl;
        }

        public void setCouponNoticeUrl(String couponNoticeUrl) {
            this.couponNoticeUrl = couponNoticeUrl;
        }

        public String getServer2Url() {
            return server2Url;
        }

        public void setServer2Url(String server2Url) {
            this.server2Url = server2Url;
        }

        public String getPermissionRequestUrl() {
            return permissionRequestUrl;
        }

        public void setPermissionRequestUrl(String permissionRequestUrl) {
            this.permissionRequestUrl = permissionRequestUrl;
        }

        public String getRedEnvelopeUrl() {
            return redEnvelopeUrl;
        }

        public void setRedEnvelopeUrl(String redEnvelopeUrl) {
            this.redEnvelopeUrl = redEnvelopeUrl;
        }

        public String getRedEnvelopeIconSolidUrl() {
            return redEnvelopeIconSolidUrl;
        }

        public void setRedEnvelopeIconSolidUrl(String redEnvelopeIconSolidUrl) {
            this.redEnvelopeIconSolidUrl = redEnvelopeIconSolidUrl;
        }

        public String getRedEnvelopeIconHalfUrl() {
            return redEnvelopeIconHalfUrl;
        }

        public void setRedEnvelopeIconHalfUrl(String redEnvelopeIconHalfUrl) {
            this.redEnvelopeIconHalfUrl = redEnvelopeIconHalfUrl;
        }
    }

    /**
     * 功能开关
     */
    public static class SwitchInfo {
        private boolean showOneKeyLogin;
        private boolean showAgreementConfirm;
        private boolean showPrivacy;
        private boolean showUserProtocol;
        private boolean reShowPrivacy;
        private boolean showPermissionAgreement;
        private int registerWay;
        private int emulatorRegisterWay;
        private boolean whetherUseXingchenPay;
        private String oneKeyAppId;
        private boolean quickRegNeedSelect;
        private int permissionTipStatus;

        public boolean isShowOneKeyLogin() {
            return showOneKeyLogin;
        }

        public void setShowOneKeyLogin(boolean showOneKeyLogin) {
            this.showOneKeyLogin = showOneKeyLogin;
        }

        public boolean isShowAgreementConfirm() {
            return showAgreementConfirm;
        }

        public void setShowAgreementConfirm(boolean showAgreementConfirm) {
            this.showAgreementConfirm = showAgreementConfirm;
        }

        public boolean isShowPrivacy() {
            return showPrivacy;
        }

        public void setShowPrivacy(boolean showPrivacy) {
            this.showPrivacy = showPrivacy;
        }

        public boolean isShowUserProtocol() {
            return showUserProtocol;
        }

        public void setShowUserProtocol(boolean showUserProtocol) {
            this.showUserProtocol = showUserProtocol;
        }

        public boolean isReShowPrivacy() {
            return reShowPrivacy;
        }

        public void setReShowPrivacy(boolean reShowPrivacy) {
            this.reShowPrivacy = reShowPrivacy;
        }

        public boolean isShowPermissionAgreement() {
            return showPermissionAgreement;
        }

        public void setShowPermissionAgreement(boolean showPermissionAgreement) {
            this.showPermissionAgreement = showPermissionAgreement;
        }

        public int getRegisterWay() {
            return registerWay;
        }

        public void setRegisterWay(int registerWay) {
            this.registerWay = registerWay;
        }

        public int getEmulatorRegisterWay() {
            return emulatorRegisterWay;
        }

        public void setEmulatorRegisterWay(int emulatorRegisterWay) {
            this.emulatorRegisterWay = emulatorRegisterWay;
        }

        public boolean getWhetherUseXingchenPay() {
            return whetherUseXingchenPay;
        }

        public void setWhetherUseXingchenPay(boolean whetherUseXingchenPay) {
            this.whetherUseXingchenPay = whetherUseXingchenPay;
        }

        public String getOneKeyAppId() {
            return oneKeyAppId;
        }

        public void setOneKeyAppId(String oneKeyAppId) {
            this.oneKeyAppId = oneKeyAppId;
        }

        public boolean isQuickRegNeedSelect() {
            return quickRegNeedSelect;
        }

        public void setQuickRegNeedSelect(boolean quickRegNeedSelect) {
            this.quickRegNeedSelect = quickRegNeedSelect;
        }

        public int getPermissionTipStatus() {
            return permissionTipStatus;
        }

        public void setPermissionTipStatus(int permissionTipStatus) {
            this.permissionTipStatus = permissionTipStatus;
        }
    }

    /**
     * 分享参数
     */
    public static class ShareParamInfo {
        private String umengAppKey;
        private String umengWeiXinAppId;
        private String umengWeiXinAppSecret;
        private String umengQQAppId;
        private String umengQQAppSecret;
        private String umengSinaAppId;
        private String umengSinaAppSecret;
        private String umengSinaAuthCallbackUrl;

        public void setUmengAppKey(String umengAppKey) {
            this.umengAppKey = umengAppKey;
        }

        public void setUmengWeiXinAppId(String umengWeiXinAppId) {
            this.umengWeiXinAppId = umengWeiXinAppId;
        }

        public void setUmengWeiXinAppSecret(String umengWeiXinAppSecret) {
            this.umengWeiXinAppSecret = umengWeiXinAppSecret;
        }

        public void setUmengQQAppId(String umengQQAppId) {
            this.umengQQAppId = umengQQAppId;
        }

        public void setUmengQQAppSecret(String umengQQAppSecret) {
            this.umengQQAppSecret = umengQQAppSecret;
        }

        public void setUmengSinaAppId(String umengSinaAppId) {
            this.umengSinaAppId = umengSinaAppId;
        }

        public void setUmengSinaAppSecret(String umengSinaAppSecret) {
            this.umengSinaAppSecret = umengSinaAppSecret;
        }

        public void setUmengSinaAuthCallbackUrl(String umengSinaAuthCallbackUrl) {
            this.umengSinaAuthCallbackUrl = umengSinaAuthCallbackUrl;
        }
    }

    /**
     * 初始化参数
     */
    public static class InitParamInfo {
        private int permissionRequestInterval;

        public int getPermissionRequestInterval() {
            return permissionRequestInterval;
        }

        public void setPermissionRequestInterval(int permissionRequestInterval) {
            this.permissionRequestInterval = permissionRequestInterval;
        }
    }

    /**
     * 日志上报开关
     */
    public static class LogSwitchInfo {
        private boolean whetherSendHeartbeat;
        private boolean whetherSendRoleInfo;
        private boolean whetherSendUserEvent;
        private boolean whetherSendAppLog;

        public void setWhetherSendHeartbeat(boolean whetherSendHeartbeat) {
            this.whetherSendHeartbeat = whetherSendHeartbeat;
        }

        public boolean whetherSendRoleInfo() {
            return whetherSendRoleInfo;
        }

        public void setWhetherSendRoleInfo(boolean whetherSendRoleInfo) {
            this.whetherSendRoleInfo = whetherSendRoleInfo;
        }

        public boolean whetherSendUserEvent() {
            return whetherSendUserEvent;
        }

        public void setWhetherSendUserEvent(boolean whetherSendUserEvent) {
            this.whetherSendUserEvent = whetherSendUserEvent;
        }

        public void setWhetherSendAppLog(boolean whetherSendAppLog) {
            this.whetherSendAppLog = whetherSendAppLog;
        }
    }

    /**
     * 客服联系方式
     */
    public static class ContactInfo {
        private String gongZhongHao;
        private String gameShortName;

        public String getGongZhongHao() {
            return gongZhongHao;
        }

        public void setGongZhongHao(String gongZhongHao) {
            this.gongZhongHao = gongZhongHao;
        }

        public String getGameShortName() {
            return gameShortName;
        }

        public void setGameShortName(String gameShortName) {
            this.gameShortName = gameShortName;
        }
    }

    /**
     * 更新包信息
     */
    public static class UpdateApkInfo {
        private boolean update;
        private boolean forceUpdate;
        private String packageUrl;
        private String packageSize;

        public boolean isUpdate() {
            return update;
        }

        public void setUpdate(boolean update) {
            this.update = update;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        public String getPackageSize() {
            return packageSize;
        }

        public void setPackageSize(String packageSize) {
            this.packageSize = packageSize;
        }
    }

    /**
     * 登录提示
     */
    public static class TipsInfo {
        private boolean showLoginTips;
        private int loginTimes;
        private String loginTipsContent;

        public boolean isShowLoginTips() {
            return showLoginTips;
        }

        public void setShowLoginTips(boolean showLoginTips) {
            this.showLoginTips = showLoginTips;
        }

        public int getLoginTimes() {
            return loginTimes;
        }

        public void setLoginTimes(int loginTimes) {
            this.loginTimes = loginTimes;
        }

        public String getLoginTipsContent() {
            return loginTipsContent;
        }

        public void setLoginTipsContent(String loginTipsContent) {
            this.loginTipsContent = loginTipsContent;
        }
    }

    /**
     * 注销提示
     */
    public static class DeleteTipsInfo {
        private String deleteTipsContent;

        public String getDeleteTipsContent() {
            return deleteTipsContent;
        }

        public void setDeleteTipsContent(String deleteTipsContent) {
            this.deleteTipsContent = deleteTipsContent;
        }
    }

    /**
     * 订单轮询配置
     */
    public static class PayConfigInfo {
        private int orderPollingTimes;
        private int orderPollingInterval;

        public int getOrderPollingTimes() {
            return orderPollingTimes;
        }

        public void setOrderPollingTimes(int orderPollingTimes) {
            this.orderPollingTimes = orderPollingTimes;
        }

        public int getOrderPollingInterval() {
            return orderPollingInterval;
        }

        public void setOrderPollingInterval(int orderPollingInterval) {
            this.orderPollingInterval = orderPollingInterval;
        }
    }

    /**
     * 统计上报配置
     */
    public static class SDKStatisticsInfo {
        private boolean whetherUseSdkReport;
        private String yybId;
        private String yybSecret;
        private int yybDiscount;
        private int activeReportDeduction;
        private int registerReportDeduction;
        private int payReportDeduction;
        private int reportType;
        private int reportInterval;

        public void setWhetherUseSdkReport(boolean whetherUseSdkReport) {
            this.whetherUseSdkReport = whetherUseSdkReport;
        }

        public void setYybId(String yybId) {
            this.yybId = yybId;
        }

        public void setYybSecret(String yybSecret) {
            this.yybSecret = yybSecret;
        }

        public void setYybDiscount(int yybDiscount) {
            this.yybDiscount = yybDiscount;
        }

        public void setActiveReportDeduction(int activeReportDeduction) {
            this.activeReportDeduction = activeReportDeduction;
        }

        public void setRegisterReportDeduction(int registerReportDeduction) {
            this.registerReportDeduction = registerReportDeduction;
        }

        public void setPayReportDeduction(int payReportDeduction) {
            this.payReportDeduction = payReportDeduction;
        }

        public int getReportType() {
            return reportType;
        }

        public void setReportType(int reportType) {
            this.reportType = reportType;
        }

        public int getReportInterval() {
            return reportInterval;
        }

        public void setReportInterval(int reportInterval) {
            this.reportInterval = reportInterval;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

}
