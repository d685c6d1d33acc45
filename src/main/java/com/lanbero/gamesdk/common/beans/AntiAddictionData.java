/*
 * Holds two integer values read from a response map: the antiAddiction value and a delay.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class AntiAddictionData {
    private int antiAddiction;
    /** 时间 */
    private int delay;

    /**
     * Reads both keys as Number with a default of 0 and narrows them with intValue, so a value of
     * 30.7 becomes 30.
     */
    public static AntiAddictionData transformToAntiAddictionData(Map<String, Object> map) {
        AntiAddictionData antiAddictionData = new AntiAddictionData();
        antiAddictionData.setAntiAddiction(SafeMap.<Number>transformTo(map, "antiAddiction", 0).intValue());
        antiAddictionData.setDelay(SafeMap.<Number>transformTo(map, "delay", 0).intValue());
        return antiAddictionData;
    }

    public int getAntiAddiction() {
        return antiAddiction;
    }

    public int getDelay() {
        return delay;
    }

    public void setAntiAddiction(int antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
