/*
 * Integer result codes for SDK actions: 0 means success, and the rest run without gaps from 10000
 * to 10118, one per failure or message. StrUtils.getString turns a code into the text of the
 * string resource named "E" plus the code, so each value here is also part of a resource name.
 */
package com.lanbero.gamesdk.common.utils;

/**
 * Every field is a static final int with a constant initializer, so Java copies the values into
 * the classes that use them. Renumbering an existing code requires recompiling those classes and
 * renaming its E resource.
 */
public class StrConst {
    /**
     * HTLogUtils sends the literal 0 with each event, which is the same value as this constant.
     */
    public final static int SUCCESS_ACTION = 0;
    /**
     * A new code should take the next free value, 10119, and get a matching E10119 string
     * resource; otherwise StrUtils.getString returns an empty string for it.
     */
    public final static int ERROR_ACTION_EXCEPTION = 10000;
    public final static int ERROR_NO_INSTALL_PACKAGE = 10001;
    /**
     * Values 10000 to 10014 are numerically equal to CommonConst's request codes, so compare a
     * code only with constants from this class.
     */
    public final static int ERROR_NO_FILE_WRITE_PERMISSION = 10002;
    public final static int ERROR_FILE_CAN_NOT_READ = 10003;//无法读取文件
    public final static int ERROR_SET_USER_ACCOUNT_ID = 10004;
    public final static int ERROR_HTLOG_ERROR = 10005;
    public final static int ERROR_HTLOG_DATA_ERROR = 10006;
    public final static int ERROR_GET_DEVICE_ID = 10007;//无法获取设备信息
    public final static int ERROR_SET_DEVICE_ID = 10008;
    /**
     * Codes 10009 to 10015 form a run of WeChat codes. Later WeChat codes are spread through later
     * ranges instead of being kept together.
     */
    public final static int ERROR_INIT_WECHAT_FAILED = 10009;
    public final static int ERROR_GET_WECHAT_INSTALL_FAILED = 10010;
    public final static int ERROR_WECHAT_NOT_INSTALL = 10011;
    public final static int ERROR_WECHAT_JUMP_FAILED = 10012;
    public final static int ERROR_WECHAT_PAY_FAILED = 10013;
    public final static int ERROR_WECHAT_GET_CODE = 10014;
    public final static int ERROR_WECHAT_GET_SHARE_DATA = 10015;
    public final static int ERROR_LOGIN_DATA = 10016;//无登陆信息
    public final static int ERROR_USER_CLOSE = 10017;
    public final static int ERROR_TOKEN_EXPIRED = 10018;//token过期
    public final static int ERROR_VERIFY_CODE_LOGIN = 10019;
    /**
     * ERROR_WCHAT_GET_CODE (10020) is a separate value from ERROR_WECHAT_GET_CODE (10014),
     * although the names differ by one letter. Each resolves to its own resource.
     */
    public final static int ERROR_WCHAT_GET_CODE = 10020;
    public final static int ERROR_QQ_INIT = 10021;//QQ初始化失败
    public final static int ERROR_QQ_LOGIN = 10022;//QQ登录失败
    public final static int ERROR_QQ_LOGIN_CANCEL= 10023;//QQ登录取消
    public final static int ERROR_SHARE_FILE_NOT_FOUND = 10024;
    public final static int ERROR_WECHAT_USER_CANCEL = 10025;
    public final static int ERROR_ONEKEY_INIT_SDK = 10026;
    public final static int ERROR_ONEKEY_NO_APP_ID = 10027;
    public final static int ERROR_NETWORK_NOT_AVAILABLE = 10028;
    public final static int ERROR_START_ONEKEY_AUTH = 10029;
    public final static int ERROR_ONEKEY_USER_CANCEL = 10030;
    public final static int ERROR_ONEKEY_GET_TOKEN = 10031;
    public final static int ERROR_QQ_NOT_INSTALL = 10032;
    public final static int ERROR_QQ_SHARE_CANCEL = 10033;
    public final static int ERROR_QQ_SHARE_FAIL = 10034;
    public final static int ERROR_WECHAT_SHARE_IMG_NULL = 10035;
    public final static int ERROR_WECHAT_SHARE_IMG_FAILED = 10036;
    public final static int ERROR_WECHAT_SHARE_CANCEL = 10037;
    public final static int ERROR_WECHAT_SHARE_REJECT = 10038;
    public final static int ERROR_WECHAT_SHARE_POST_FAILED = 10039;
    public final static int ERROR_WECHAT_SHARE_MINI_PROGRAM = 10040;
    public final static int ERROR_WECHAT_SHARE_FAILED = 10041;
    public final static int ERROR_WECHAT_SHARE_RES_NOT_FOUND = 10042;
    public final static int ERROR_PERMISSION_FILE_WRITE = 10043;
    public final static int ERROR_VOICE_SIGNE = 10044;//语音签名失败
    public final static int ERROR_ANDROID_SIGN_ERROR = 10045;
    public final static int ERROR_ONLY_ONE_FILE_DOWNLOAD = 10046;
    public final static int ERROR_GET_ANIT_ADDICTION_CONFIG = 10047;
    /**
     * ERROR_NOT_LOGIN (10048) and ERROR_LOGIN_DATA (10016) are separate codes with separate
     * resources.
     */
    public final static int ERROR_NOT_LOGIN = 10048;
    public final static int ERROR_REAL_NAME_AUTH = 10049;
    public final static int ERROR_REAL_NAME_AUTH_NET = 10050;
    public final static int ERROR_CHECK_REAL_NAME_NET = 10051;
    public final static int ERROR_CHECK_REAL_NAME = 10052;
    public final static int ERROR_NETWORK_ERROR = 10053;
    public final static int ERROR_HEART_BEAT = 10054;
    public final static int ERROR_REAL_NAME_UNAUTHORIZED_ONE_HOUR = 10055;
    public final static int ERROR_REAL_NAME_UNDER_AGE_22_8 = 10056;
    public final static int ERROR_NON_HOLIDAY_HOURS = 10057;
    public final static int ERROR_HOLIDAY_HOURS = 10058;
    /**
     * Nine consecutive codes, 10059 to 10067, share the ERROR_SET_TAG_ prefix.
     */
    public final static int ERROR_SET_TAG_COUNT = 10059;
    public final static int ERROR_SET_TAG_FREQUENCY = 10060;
    public final static int ERROR_SET_TAG_REPEAT = 10061;
    public final static int ERROR_SET_TAG_UNBIND = 10062;
    public final static int ERROR_SET_TAG_EXCEPTION = 10063;
    public final static int ERROR_SET_TAG_NULL = 10064;
    public final static int ERROR_SET_TAG_NOT_ONLINE = 10065;
    public final static int ERROR_SET_TAG_IN_BLACKLIST = 10066;
    public final static int ERROR_SET_TAG_NUM_EXCEED = 10067;
    public final static int ERROR_BIND_PUSH_ALIAS = 10068;
    public final static int ERROR_UNBIND_PUSH_ALIAS = 10069;
    public final static int ERROR_REPEATED_CALL = 10070;
    public final static int ERROR_GAME_ADDICTION_QUIT = 10071;
    /**
     * This name has no ERROR_ prefix, but it is numbered in the same sequence and resolved through
     * the same E-prefixed lookup.
     */
    public final static int GAME_ADDICTION_SWITCH_ACCOUNT = 10072;
    /**
     * Eight consecutive codes, 10073 to 10080, carry the ERROR_ALIPAY_ prefix.
     */
    public final static int ERROR_ALIPAY_ORDER_PAY_FAIL = 10073;
    public final static int ERROR_ALIPAY_USER_CANCEL = 10074;
    public final static int ERROR_ALIPAY_NET_ERROR = 10075;
    public final static int ERROR_ALIPAY_ORDER_FAIL = 10076;
    public final static int ERROR_ALIPAY_REPEAT_REQUEST = 10077;
    public final static int ERROR_ALIPAY_UNKNOWN = 10078;
    public final static int ERROR_ALIPAY_OTHER = 10079;
    public final static int ERROR_ALIPAY_FAIL = 10080;
    public final static int ERROR_GOODS_ID_NULL = 10081;
    public final static int ERROR_CREATE_ORDER_BASIC = 10082;
    /**
     * The pay codes 10083 to 10092 sit together. The names are kept as they stand, and the digits
     * inside names such as ERROR_PAY_8_16 are not the code values.
     */
    public final static int ERROR_ON_PAY = 10083;
    public final static int ERROR_PAY_CANCEL = 10084;
    public final static int ERROR_PAY_OTHER = 10085;
    public final static int ERROR_UNDER_EIGHT = 10086;
    public final static int ERROR_PAY_8_16 = 10087;
    public final static int ERROR_PAY_16_18 = 10088;
    public final static int ERROR_PAY_8_16_OVER_200 = 10089;
    public final static int ERROR_PAY_16_18_OVER_400 = 10090;
    public final static int ERROR_PAY_REAL_NAME = 10091;
    public final static int ERROR_PAY_CREATE_BASIC_ORDER_FAIL = 10092;
    public final static int ERROR_UMENG_GET_DEVICE_ID = 10093;
    /**
     * Like GAME_ADDICTION_SWITCH_ACCOUNT, this name has no ERROR_ prefix yet sits in the error
     * numbering.
     */
    public final static int MESSAGE_DOWNLOAD_UPDATE = 10094;
    public final static int ERROR_DOWNLOAD_FILE = 10095;
    public final static int ERROR_NETWORK_FAILED = 10096;
    public final static int ERROR_SHARE_REJECT = 10097;
    public final static int ERROR_PERMISSIONS_NULL = 10098;
    public final static int ERROR_PERMISSIONS_DENIED = 10099;
    public final static int ERROR_LOGIN_OUT_DATE = 10100;
    public final static int ERROR_CODE_BOOK = 10101;
    public final static int ERROR_GAME_SWITCHES = 10102;
    public final static int ERROR_SHARE_DATA = 10103;
    public final static int ERROR_SHARE_TO = 10104;
    public final static int ERROR_SHARE_TO_DATA = 10105;
    public final static int ERROR_ANTI_ADDICTION_CLOSE = 10106;
    /**
     * ERROR_NETWORK_DATA (10107) is distinct from ERROR_NETWORK_ERROR (10053) and
     * ERROR_NETWORK_FAILED (10096), and each of these similar names has its own resource.
     */
    public final static int ERROR_NETWORK_DATA = 10107;
    public final static int ERROR_BINDING = 10108;
    public final static int ERROR_BIND_FAILED = 10109;
    public final static int ERROR_BIND_DATA = 10110;
    public final static int ERROR_DATA_NULL = 10111;
    public final static int ERROR_APK_INSTALL = 10112;
    public final static int ERROR_DOUYIN_UNKNOW_ERROR = 10113;
    public final static int ERROR_DOUYIN_CANCEL = 10114;
    public final static int ERROR_GET_PHONE = 10115;
    public final static int ERROR_NOT_LACK_PARAMS = 10116;
    public final static int ERROR_ORDER_SDK = 10117;
    /**
     * This is the highest code in use and closes the sequence at 10118.
     */
    public final static int ERROR_CHANGE_WECHAT_DATA = 10118;

}
