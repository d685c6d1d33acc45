/*
 * Holds the relative path of the share scheme endpoint as a constant.
 */
package com.lanbero.wechat.request;

public class UrlConst {
    public static final String PATH_SHARE_DATA_URL = "/share/api/v1/scheme/all";
}
