/*
 * Holds a delay read from a heartbeat response, plus an optional AlertInfo.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class HeartBeatData {
    /** 预警信息 */
    private AlertInfo alertInfo;
    /** 时间 */
    private int delay;



    /**
     * Reads only delay, narrowing any Number to int with a default of 0; alertInfo stays null
     * unless setAlertInfo is called.
     */
    public static HeartBeatData transformToHeartBeatData(Map<String, Object> map) {
        HeartBeatData heartBeatData = new HeartBeatData();
        heartBeatData.setDelay(SafeMap.<Number>transformTo(map, "delay", 0).intValue());
        return heartBeatData;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    public int getDelay() {
        return delay;
    }

    public void setAlertInfo(AlertInfo alertInfo) {
        this.alertInfo = alertInfo;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
