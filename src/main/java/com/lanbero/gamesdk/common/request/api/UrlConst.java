/*
 * Endpoint paths shared by GameActiveApi and AliAuth; both start with a slash.
 */
package com.lanbero.gamesdk.common.request.api;

public class UrlConst {

    public final static String PATH_PROMPTLY_LOG_URL = "/wxlog/api/v1/log/app/promptly";

    public static final String PATH_ALI_AUTH = "/wxpay-server/api/v2/transfer/real/auth";

}
