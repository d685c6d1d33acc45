/*
 * Holds one description string, null until set; the public field and the setter change the same
 * value.
 */
package com.lanbero.gamesdk.common.config;

public class RealNameConfig {
    public String realNameDesc = null;

    public String getRealNameDesc() {
        return this.realNameDesc;
    }

    public void setRealNameDesc(String realNameDesc) {
        this.realNameDesc = realNameDesc;
    }
}
