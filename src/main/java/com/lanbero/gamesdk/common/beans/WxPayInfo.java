/*
 * Read-only holder of the WeChat pay order fields, filled by Gson from the server's JSON.
 */
package com.lanbero.gamesdk.common.beans;

import com.google.gson.annotations.SerializedName;

/** WeChat pay's order fields, as the pay server returns them. */
public class WxPayInfo {
    /**
     * Gson matches JSON keys to field names, so these mix snake and camel case to match the
     * server, and renaming one stops that key from being read.
     */
    private String app_id;
    private String partnerId;
    private String prepayId;
    private String nonce_str;
    private String timestamp;
    /**
     * "package" is a Java keyword, so SerializedName maps that JSON key to packageName.
     */
    @SerializedName("package")
    private String packageName;
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }
}
