/*
 * Holds the relative API paths used by the user request classes; all of them sit under the same
 * /ucenter-app-server root with versioned segments.
 */
package com.lanbero.user.request;

public class UrlConst {
    /**
     * Used by ChangeBindPhone; ChangePhoneV2 uses this same path with a trailing /v2.
     */
    public static final String PATH_CHANG_BIND = "/ucenter-app-server/api/v1/account/mobile/changeBind";
    public static final String PATH_TOKEN_LOGIN = "/ucenter-app-server/api/v1/login/token";
    public static final String PATH_SEND_VERIFY_CODE_LOGIN = "/ucenter-app-server/api/v1/login/verify/code";
    /**
     * The two v4 paths back UserLoginApi and UserCodeToOpenIdApi; the second extends the first.
     */
    public static final String PATH_CODE_LOGIN_V4 = "/ucenter-app-server/api/v4/login";
    public static final String PATH_CODE_TO_OPENID = "/ucenter-app-server/api/v4/login/auth/wx";
    public static final String PATH_GET_PHONE = "/ucenter-app-server/api/v1/account/user/mobile";
    public static final String PATH_FORCE_BIND = "/ucenter-app-server/api/v1/account/bind/force";
    public static final String PATH_TRY_BIND = "/ucenter-app-server/api/v1/account/bind/try";
    /**
     * Only the ping path uses the v3 API segment.
     */
    public static final String PATH_LIFECYCLE_PING = "/ucenter-app-server/api/v3/lifecycle/ping";
    public static final String PATH_MATCH_PHONE = "/ucenter-app-server/api/v1/account/mobile/match";
    public static final String PATH_PRE_UNBIND = "/ucenter-app-server/api/v1/account/mobile/unbind";
    public static final String PATH_CHANGE_PHONE_V2 = "/ucenter-app-server/api/v1/account/mobile/changeBind/v2";

}
