/*
 * Public-field holder for a login check result: token, several flags, an int realName setting, a
 * ping duration, and user info as an insertion-ordered map.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.LinkedHashMap;

/**
 * 登录验证返回数据 needLogin 是否需要进行登录
 */
public class LoginData {

    public String token;
    public boolean needLogin;
    public boolean openRealName;
    public boolean isNewUser;
    public boolean openPayLimit;
    public int loginRealName;
    public int pingDurationSec;
    public LinkedHashMap<String,Object> userInfo;
}
