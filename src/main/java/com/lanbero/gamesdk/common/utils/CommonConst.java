/*
 * Shared string keys and integer request codes, kept as static constants so that separate classes
 * use the same values.
 */
package com.lanbero.gamesdk.common.utils;

public class CommonConst {
    // 授权结果
    public final static String CONST_AGREE_CHECK_STATUS = "CheckStatus";
    public final static String CONST_DEVICE_ID = "AndroidDeviceID";
    public final static String CONST_KEY_USER_INFO = "userinfo";
    public final static String CONST_KEY_TOKEN = "token";

    /**
     * These values, 10000 to 10014, are numerically equal to StrConst codes, so compare them only
     * with each other.
     */
    public static final int COMMON_PERMISSION_CODE = 10000;
    public static final int QQ_PERMISSION_CODE = 10010;
    public static final int WECHAT_PERMISSION_CODE = 10011;
    public static final int VOICE_PERMISSION_CODE = 10012;
    public static final int DOWNLOAD_PERMISSION_CODE = 10013;
    public static final int GET_OLD_SDK_UDID_PERMISSION_CODE = 10014;
}
