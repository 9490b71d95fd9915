/*
 * Stores a logged-in account's state, such as tokens, identity and certification data, phone and
 * password, VIP and wallet figures, and several boolean flags, with a getter and setter for each
 * field. Only getInsensitivePhoneNumber computes anything: it masks the middle digits of the
 * stored number for display. toString turns the whole object into JSON through Gson. The nested
 * UserType class groups three integer login-mode codes.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class User implements Serializable
{
    private String accessToken;
    /**
     * Explicitly false, which is also the boolean default. Gson writes it under the key isAdult,
     * while its accessors are isAdult and setAdult.
     */
    private boolean isAdult = false;
    private int age;
    private int authIdentity;//实名制标识
    private String authorizeCode;
    private int certificationFailureTime;
    private String certificationFailureContent;
    private int certificationStatus;
    private boolean countryCertification;
    private String firstPayTime;
    private String idCard;
    private int interval;
    private boolean isRegister;
    private boolean moneySaveCard;
    private String password;
    private String phoneNumber;
    private String pi;
    private String realName;
    /**
     * Reached through setShowBindPhoneView and whetherShowBindPhoneView, so its JSON key and its
     * accessor names differ.
     */
    private boolean showBindPhoneView;
    private boolean strictTouristMode;
    private String userId;
    private String userName;
    private int userType;
    private int vipLevel;
    private double vipNextScore;
    private double vipScore;
    /**
     * A float keeps about seven significant decimal digits, so larger balances are rounded when
     * stored.
     */
    private float walletBalanceMoney;
    private int walletStatus;
    private boolean whetherBindPhone;
    private boolean whetherChangePassword;

    public String getAccessToken()
    {
        return accessToken;
    }

    public int getAge()
    {
        return age;
    }

    public int getAuthIdentity()
    {
        return authIdentity;
    }

    public String getAuthorizeCode()
    {
        return authorizeCode;
    }

    public String getCertificationFailureContent()
    {
        return certificationFailureContent;
    }

    public int getCertificationFailureTime()
    {
        return certificationFailureTime;
    }

    public int getCertificationStatus()
    {
        return certificationStatus;
    }

    public String getFirstPayTime()
    {
        return firstPayTime;
    }

    public String getIdCard()
    {
        return idCard;
    }

    public String getInsensitivePhoneNumber(){
        // Null or empty numbers yield an empty string rather than null, so the result can be shown
        // directly.
        if(phoneNumber!=null && !phoneNumber.isEmpty())
        {
            // Each run of at least seven digits keeps its first three and last four digits, and
            // the greedy middle group backtracks to leave four. For example, 13812345678 becomes
            // 138****5678. 1234567 becomes 123****4567 because the middle group may be empty. The
            // mask is always four asterisks, whatever length it hides. Shorter runs such as 12345
            // do not match and come back unchanged, and any non-digit character splits a run.
            return phoneNumber.replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2");
        }else
        {
            return "";
        }
    }

    public int getInterval()
    {
        return interval;
    }

    public String getPassword()
    {
        return password;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public String getPi()
    {
        return pi;
    }

    public String getRealName()
    {
        return realName;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public int getUserType()
    {
        return userType;
    }

    public int getVipLevel()
    {
        return vipLevel;
    }

    public double getVipNextScore()
    {
        return vipNextScore;
    }

    public double getVipScore()
    {
        return vipScore;
    }

    public float getWalletBalanceMoney()
    {
        return walletBalanceMoney;
    }

    public int getWalletStatus()
    {
        return walletStatus;
    }

    public boolean isAdult()
    {
        return isAdult;
    }

    public boolean isCountryCertification()
    {
        return countryCertification;
    }

    public boolean isMoneySaveCard()
    {
        return moneySaveCard;
    }

    public boolean isRegister()
    {
        return isRegister;
    }

    public boolean isStrictTouristMode()
    {
        return strictTouristMode;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public void setAdult(boolean adult)
    {
        isAdult = adult;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setAuthIdentity(int authIdentity)
    {
        this.authIdentity = authIdentity;
    }

    public void setAuthorizeCode(String authorizeCode)
    {
        this.authorizeCode = authorizeCode;
    }

    public void setCertificationFailureContent(String certificationFailureContent)
    {
        this.certificationFailureContent = certificationFailureContent;
    }

    public void setCertificationFailureTime(int certificationFailureTime)
    {
        this.certificationFailureTime = certificationFailureTime;
    }

    public void setCertificationStatus(int certificationStatus)
    {
        this.certificationStatus = certificationStatus;
    }

    public void setCountryCertification(boolean countryCertification)
    {
        this.countryCertification = countryCertification;
    }

    public void setFirstPayTime(String firstPayTime)
    {
        this.firstPayTime = firstPayTime;
    }

    public void setIdCard(String idCard)
    {
        this.idCard = idCard;
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public void setMoneySaveCard(boolean moneySaveCard)
    {
        this.moneySaveCard = moneySaveCard;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public void setPi(String pi)
    {
        this.pi = pi;
    }

    public void setRealName(String realName)
    {
        this.realName = realName;
    }

    public void setRegister(boolean register)
    {
        isRegister = register;
    }

    public void setShowBindPhoneView(boolean setShowBindPhone){
        showBindPhoneView = setShowBindPhone;
    }

    public void setStrictTouristMode(boolean strictTouristMode)
    {
        this.strictTouristMode = strictTouristMode;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setUserType(int userType)
    {
        this.userType = userType;
    }

    public void setVipLevel(int vipLevel)
    {
        this.vipLevel = vipLevel;
    }

    public void setVipNextScore(double vipNextScore)
    {
        this.vipNextScore = vipNextScore;
    }

    public void setVipScore(double vipScore)
    {
        this.vipScore = vipScore;
    }

    public void setWalletBalanceMoney(float walletBalanceMoney)
    {
        this.walletBalanceMoney = walletBalanceMoney;
    }

    public void setWalletStatus(int walletStatus)
    {
        this.walletStatus = walletStatus;
    }

    public void setWhetherBindPhone(boolean whetherBindPhone)
    {
        this.whetherBindPhone = whetherBindPhone;
    }

    public void setWhetherChangePassword(boolean whetherChangePassword)
    {
        this.whetherChangePassword = whetherChangePassword;
    }

    @Override
    public String toString()
    {
        // Gson serializes the instance fields by reflection and names each key after its field.
        // Under its default settings it leaves out null fields, so unset strings produce no key.
        return new Gson().toJson(this);
    }

    /**
     * Has no is or get prefix, so JavaBeans introspection looking for getX or isX will not find
     * this property.
     */
    public boolean whetherBindPhone()
    {
        return whetherBindPhone;
    }

    public boolean whetherShowBindPhoneView(){
        return showBindPhoneView;
    }

    public boolean whetherChangePassword()
    {
        return whetherChangePassword;
    }

    /**
     * Nothing in User limits userType to these codes; setUserType stores any int.
     */
    public static class UserType
    {
        /** 账号登录 */
        public static final int ACCOUNT =1 ;
        /** 手机登录 */
        public static final int PHONE = 2;
        /** 一键登录 */
        public static final int ONE_KEY_PHONE = 3;
    }
}
