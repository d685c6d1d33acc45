/*
 * Holds the request paths for real-name and anti-addiction calls, each paired with a host by its
 * Api class; user center paths sit under /ucenter-app-server and anti-addiction paths under
 * /anti_addiction-server.
 */
package com.lanbero.realname.request;

public class UrlConst {

    // 实名认证
    public static final String PATH_USERCENTER_IDCARD_VERIF = "/ucenter-app-server/api/v1/account/name/verification";

    // 用户实名查询
    public static final String PATH_USERCENTER_CHECK_NAME = "/ucenter-app-server/api/v1/account/name/check";
    // anti_addiction
    // 防沉迷实名配置接口
    public static final String PATH_ANTI_ADDICTION_URL = "/anti_addiction-server/api/v1/anti/config";
    // 实名认证心跳
    public static final String PATH_REAL_NAME_HEART_BEAT = "/anti_addiction-server/api/v1/anti/ping";
    /**
     * Path returned by HeartBeatApi.
     */
    public static final String PATH_REAL_NAME_HEART_BEAT_NEW = "/anti_addiction-server/api/v1/anti/ping/new";


}
