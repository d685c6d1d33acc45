/*
 * Pairs a string id with a map of named values; both read null until set.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.Map;

public class SwitchData {
    Map<String, Object> customParam;
    String switchId = null;

    public Map<String, Object> getCustomParam() {
        return this.customParam;
    }

    public String getSwitchId() {
        return this.switchId;
    }

    /**
     * Stores the caller's map itself, so later edits to that map show through getCustomParam.
     */
    public void setCustomParam(Map<String, Object> map) {
        this.customParam = map;
    }

    public void setSwitchId(String switchId) {
        this.switchId = switchId;
    }
}
