/*
 * Account, game and SDK details that HtTgaReporter copies into each request body and each event's
 * extra map; mutable fields start empty, while sdkVersion, source and hsdkVersion are fixed at
 * construction.
 */
package com.selbeza.creator.htga;

public class HtLogUserInfo {
    public String platformId;
    public String accountId;
    public String channel;
    public final String sdkVersion;
    public final String source;
    public String gameId;
    public String gameVersion;
    public final String hsdkVersion;
    public String oaid;

    public HtLogUserInfo() {
        platformId = "";
        accountId = "";
        channel = "";
        sdkVersion = "1.2.0";
        source = "app-directly";
        gameVersion = "";
        gameId = "";
        hsdkVersion = sdkVersion;
        oaid = "";
    }
}
