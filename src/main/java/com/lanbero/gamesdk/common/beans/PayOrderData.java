/*
 * Holds a created payment order: its id, a platform type string, and payment details either as a
 * WxPayInfo object or as a string for the other channel.
 */
package com.lanbero.gamesdk.common.beans;

public class PayOrderData {
    /* 支付订单数据 */
    private String orderId;
    private String platType;
    private WxPayInfo wxPayInfo;
    private String aliPayInfo;

    public String getAliPayInfo() {
        return aliPayInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlatType() {
        return platType;
    }

    public WxPayInfo getWxPayInfo() {
        return wxPayInfo;
    }

    public void setAliPayInfo(String aliPayInfo) {
        this.aliPayInfo = aliPayInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlatType(String platType) {
        this.platType = platType;
    }

    public void setWxPayInfo(WxPayInfo wxPayInfo) {
        this.wxPayInfo = wxPayInfo;
    }
}
