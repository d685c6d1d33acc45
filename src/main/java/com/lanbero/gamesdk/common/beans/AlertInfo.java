/*
 * Mutable holder for an alert's title, message, button type, source value and related pay id,
 * filled through setters.
 */
package com.lanbero.gamesdk.common.beans;

public class AlertInfo {
    private int buttonTp;
    private int from;
    private String msg;
    private int payId;
    private String title;

    /**
     * from and payId start at 0; buttonTp also defaults to 0, and msg and title to null.
     */
    public AlertInfo() {
        from = 0;
        payId = 0;
    }

    public int getButtonTp() {
        return buttonTp;
    }

    public int getFrom() {
        return from;
    }

    public String getMsg() {
        return msg;
    }

    public int getPayId() {
        return payId;
    }

    public String getTitle() {
        return title;
    }

    public void setButtonTp(int buttonTp) {
        this.buttonTp = buttonTp;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
