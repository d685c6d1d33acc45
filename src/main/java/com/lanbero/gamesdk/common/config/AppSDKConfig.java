/*
 * Collects the app's SDK settings as public fields that other classes read directly. LoginConfig,
 * for one, checks QQAppID, WeChatAppID and OneKeyAppID for null to decide which logins it
 * supports.
 */
package com.lanbero.gamesdk.common.config;

public class AppSDKConfig {
    /**
     * env starts at 0, so a config that never sets it matches AppEnv_Product.
     */
    public static final int AppEnv_Product = 0;
    public static final int AppEnv_Test = 1;
    public String AndroidID;
    public String AppLogKey = "";
    public String BlackBox;
    public String BuildTime = "20240820_102744";
    public String Channel;
    public String ClientVersion;
    public String DouYinClientId = "";
    public String GameID;
    public String GameVersion;
    public String HsdkVersion;
    public String Key;
    public String OAID = null;
    public String OneKeyAppID;
    /**
     * When left null, LoginConfig builds a default policy URL from GameID instead;
     * UserAgreementUrl works the same way.
     */
    public String PrivacyAgreementUrl = null;
    /**
     * When null, LoginConfig does not mark QQ login as supported; WeChatAppID and OneKeyAppID work
     * the same way.
     */
    public String QQAppID;
    public String SdkVersion = "1.1.26";
    public String SubTopOnChannel;
    public String TopOnAppID;
    public String TopOnAppKey;
    public boolean TopOnDebug = false;
    public String TopOnChannel;
    public String UmengAppID;
    public String UmengChannel;
    public String UserAgreementUrl = null;
    public String WeChatAppID;
    public boolean isDisableAntiAddiction = false;
    public boolean isDisableRealName = false;
    public boolean isEnableLog = false;
    public boolean isEnableOAID = false;
    public boolean isEnableTongDun = false;
    public boolean isEnableWriteLogToFile = false;
    public boolean isEnabledLogcat = false;
    public boolean isOneKeyDebug = false;
    public boolean isPushLogEnable = false;
    public boolean isQQInstalled = false;
    public boolean isReadSDCardUdid = false;
    public boolean isSupportOAID = false;
    public boolean isUmengLogEnabled = false;
    public boolean isWeChatInstalled = false;
    public int env;
    /**
     * Where all the SDK's servers, and the game's analytics log server, are when set (e.g. a server on this machine);
     * null: the hosts of env.
     */
    public String serverHost;
}
