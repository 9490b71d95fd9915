package com.velvonex.base.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 订单信息：游戏下单参数 + 中间件订单号及轮询状态（对应 order_polling 表的一行）
 */
public class Order implements Serializable {
    private int money;//金额，单位分
    private String velvonexOrderId;//中间件订单号
    private String cpOrderId;//游戏订单号
    private String productId;//计费点ID
    private String productName;//计费点名称
    private String productDescription;//描述
    private int productCount;//数量
    private int productType;//计费点类型
    private String notifyUrl;//回调地址
    private String payExtraData;//游戏透传参数
    private String payType = "unknown";//支付方式
    private boolean arrived;//是否已到账
    private int retryTime;//轮询次数

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getVelvonexOrderId() {
        return velvonexOrderId;
    }

    public void setVelvonexOrderId(String velvonexOrderId) {
        this.velvonexOrderId = velvonexOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayExtraData() {
        return payExtraData;
    }

    public void setPayExtraData(String payExtraData) {
        this.payExtraData = payExtraData;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setArrived(boolean arrived) {
        this.arrived = arrived;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
