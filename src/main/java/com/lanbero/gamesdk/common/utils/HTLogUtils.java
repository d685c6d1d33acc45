/*
 * Builds analytics events and hands them to native code. Each htlog method fills a new HTLog with
 * an event name, the type "track" and, for some events, an extra map. It wraps the HTLog under the
 * key "htlog" and sends it through the given ActionResponse as action "native-htlog" with code 0.
 * convertTpToLoginType turns a request's "tp" value into a short login-type label; this class
 * never calls it itself.
 */
package com.lanbero.gamesdk.common.utils;

import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;

import java.util.HashMap;
import java.util.Map;

public class HTLogUtils {

    /**
     * Returns a label only for the six known tp values, matched exactly and case-sensitively. A
     * null map, a missing or non-String tp, or any other value gives the empty string. Example:
     * {"tp": "app-visitor"} yields "tourist".
     */
    public static String convertTpToLoginType(Map params){
        // The instanceof test also rules out null, so tp.equals below cannot throw.
        if (params!=null && params.get("tp") instanceof String){
            String tp  = (String)params.get("tp");
            if(tp.equals("app-we")){
                return "wechat";
            } else  if(tp.equals("app-qq")){
                return "qq";
            } else  if(tp.equals("app-visitor")){
                return "tourist";
            }else  if(tp.equals("app-mobile")){
                return "phone";
            }else  if(tp.equals("app-one-key-mobile")){
                return "onekey";
            }else  if(tp.equals("app-douyin")){
                return "douyin";
            }
        }
        return "";
    }
    /**
     * 打开登录界面
     */
    public static void htlogOpenLogin(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_openlogin";
        htLog.eventType = "track";
        // Each call builds a fresh map, and the HTLog is handed off rather than kept, so calls
        // share no state.
        Map map = new HashMap();
        map.put("htlog",htLog);
        // The reply code 0 is the same value as StrConst.SUCCESS_ACTION, and every method here
        // sends it.
        action.replyActionToNative("native-htlog",0,map);
    }


    /**
     * 微信点击事件
     */
    public static void htlogWechatClick(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_wechat";
        htLog.eventType = "track";
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * Qq点击事件
     */
    public static void htlogQqClick(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_qq";
        htLog.eventType = "track";
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 游客点击事件
     */
    public static void htlogVisitorClick(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_tourist";
        htLog.eventType = "track";
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 短信点击事件
     */
    public static void htlogSmsClick(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_phone";
        htLog.eventType = "track";
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 打开一键登录
     */
    public static void htlogOnekeyClick(String takeAuth,ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_open_onekey";
        htLog.eventType = "track";
        // take_auth is stored even when takeAuth is null, because HashMap accepts null values, so
        // this event always carries the key.
        htLog.extra = new HashMap();
        htLog.extra.put("take_auth",takeAuth);
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 一键登录点击
     */
    public static void htlogOnekeyLoginClick(String takeAuth,String token,ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_onekey";
        htLog.eventType = "track";
        htLog.extra = new HashMap();
        htLog.extra.put("take_auth",takeAuth);
        // The token key is added only when a token exists, so consumers must treat it as optional;
        // take_auth, by contrast, is always present.
        if(token!=null) {
            htLog.extra.put("token", token);
        }
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 登录弹窗返回
     */
    public static void htlogBackLogin(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_login_popup_back";
        htLog.eventType = "track";
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 手动关闭登录页
     */
    public static void htlogCloseLogin(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_login_popup_close";
        htLog.eventType = "track";
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 退出登录
     */
    public static void htlogLogout(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_logout";
        htLog.eventType = "track";
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 登录成功
     */
    public static void htlogLoginSuccess(String loginType, boolean isNew,ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_login";
        htLog.eventType = "track";
        htLog.extra = new HashMap();
        htLog.extra.put("login_type",loginType);
        // isNew is boxed to a Boolean and stored twice, once in extra here and once in property
        // below, so both sections of the event carry it.
        htLog.extra.put("is_new",isNew);
        Map map = new HashMap();
        // If the new HTLog has no property map yet, one is created here; an existing map is reused
        // with is_new added to it.
        if (htLog.property == null) {
            htLog.property = new HashMap<>();
        }
        htLog.property.put("is_new",isNew);
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 登录失败
     */
    public static void htlogLoginFail(String loginType, String callback,ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_loginfail";
        htLog.eventType = "track";
        htLog.extra = new HashMap();
        htLog.extra.put("login_type",loginType);
        // callback is optional, like the onekey token, while login_type is always written, even
        // when it is null.
        if(callback!=null) {
            htLog.extra.put("callback", callback);
        }
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    /**
     * 实名认证
     */
    public static void htlogOpenVerified(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_open_Verified";
        htLog.eventType = "track";
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }


    public static void htlogOtherPhoneClick(ActionResponse action) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_click_otherphone";
        htLog.eventType = "track";
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

    public static void htlogAntiAddiction(ActionResponse action,int type) {
        HTLog htLog = new HTLog();
        htLog.eventName = "sdk_anti-addiction";
        htLog.eventType = "track";
        htLog.extra = new HashMap();
        // type is stored as a boxed Integer under the extra key "type", and its value is not
        // checked here.
        htLog.extra.put("type",type);
        Map map = new HashMap();
        map.put("htlog",htLog);
        action.replyActionToNative("native-htlog",0,map);
    }

}
