/*
 * Two flags from an order status query, success and paySuccess. With no setters shown, both read
 * as false unless assigned elsewhere.
 */
package com.lanbero.gamesdk.common.beans;

public class QueryOrderStatusData {
    /** 标识该订单有没有实际支付成功 */
    private boolean paySuccess;
    private boolean success;

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public boolean isSuccess() {
        return success;
    }
}
