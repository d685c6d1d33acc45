/*
 * Holds a birthday string and a real-name flag read from a response map.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class CheckRealNameData {
    private String birthday;
    /** 是否被实名过,true表示已经被实名了 */
    private boolean isRealName;

    /**
     * Defaults passed to SafeMap are null for birthday and false for isRealName; the flag is read
     * as a Boolean and unboxed by setRealName.
     */
    public static CheckRealNameData transformToCheckRealNameData(Map<String, Object> map) {
        CheckRealNameData checkRealNameData = new CheckRealNameData();
        checkRealNameData.setBirthday(SafeMap.transformTo(map, "birthday", null));
        checkRealNameData.setRealName(SafeMap.transformTo(map, "isRealName", false));
        return checkRealNameData;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }
}
