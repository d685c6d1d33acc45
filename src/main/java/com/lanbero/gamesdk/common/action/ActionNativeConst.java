/*
 * Holds the action names for messages between native components. Every value begins with native-,
 * so none can collide with the JS names in ActionConst when both sets share ActionCenter's single
 * map. Many entries come in request and reply pairs whose values differ, for example by a reply-
 * or -reply part. A handler registered for the request name therefore never sees the reply unless
 * it also registers under the reply name. These strings are compile-time constants, so changing
 * one means recompiling the code that refers to it.
 */
package com.lanbero.gamesdk.common.action;

/**
 *存放所有与 Native 通讯的 action
 */
public class ActionNativeConst {
    //获取 OAID
    public final static String NATIVE_OBTAIN_OAID = "native-get-oaid";
    //通知游戏是否开启自动心跳
    public final static String NATIVE_AUTO_HEART_BEAT = "native-auto-heart-beat";
    //心跳配置
    public final static String NATIVE_HEART_BEAT_CONFIG = "native-heart-beat-config";

    //是否实名 过防沉迷
    public final static String NATIVE_SHOW_REAL_NAME_AUTH = "native-show-real-name-auth";
    //显示防沉迷对话框
    public final static String NATIVE_SHOW_ANTI_ADDICTION_DIALOG = "native-shwo-anti-addiction-dialog";

    //游戏初始化
    public final static String NATIVE_ACTION_GAME_INIT = "native-game-init";
    //QQ 登录 code 请求
    public final static String NATIVE_REQ_ACTION_QQ_LOGIN_CODE = "native-req-action-qq-login-code";
    // 一键登录认证
    public final static String NATIVE_ACTION_ONEKEY_AUTH = "native-start-onekey-auth";
    /**
     * The reply name inserts reply- after native-, so it is a distinct key from
     * native-start-onekey-auth, and the two are dispatched independently.
     */
    public final static String NATIVE_REPLY_ONEKEY_AUTH = "native-reply-start-onekey-auth";
    /***********************基本操作************************/
    public final static String NATIVE_REQUEST_PERMISSION  = "native-request-permission";
    // 申请支付权限
    public final static String NATIVE_PAY_REAL_AUTH_REPLY = "native-pay-real-auth-reply";
    // 临时账号登录
    public final static String NATIVE_REQ_ACTION_VISITOR_LOGIN = "native-user-visitorlogin";
    // 登出
    public final static String NATIVE_ACTION_USER_LOGOUT = "native-user-logout";
    // 微信分享 分享文件
    public final static String NATIVE_REQ_WECHAT_SHARE_IMG = "native-wx-share-img";
    //微信按路径分享图片
    public final static String NATIVE_REQ_WECHAT_SHARE_IMG_BY_PATH= "native-wx-share-img-by-path";
    // 微信登陆GET CODE 的应答
    public final static String NATIVE_REPLY_WECHAT_GET_CODE = "native-reply-wx-getcode";
    // 微信登陆GET CODE 的回调
    public final static String NATIVE_ACTION_WECHAT_GET_CODE = "native-wx-getcode";
    // 抖音登陆GET CODE 的回调
    public final static String NATIVE_ACTION_DOUYIN_GET_CODE = "native-dy-getcode";
    // 抖音登陆GET CODE 的应答
    public final static String NATIVE_REPLY_DOUYIN_GET_CODE = "native-reply-dy-getcode";
    // 微信分享应答
    public final static String NATIVE_WECHAT_SHARE_REPLY = "native-reply-wx-share";
    //创建支付应答
    public static final String NATIVE_CREATE_PAY_REPLY = "native-create-pay-reply";
    /*******************************日志********************************/
    public final static String NATIVE_HTLOG = "native-htlog";
    /** 应用日志事件 注册事件 */
    public final static String NATIVE_APPLOG_EVENT_REGISTER = "native-applog-register";
    /** 应用日志事件 支付事件 */
    public final static String NATIVE_APPLOG_EVENT_PAY = "native-applog-pay";
    /** 应用日志事件 导入事件 */
    public final static String NATIVE_APPLOG_EVENT_IMPORT = "native-applog-import";

	/** 获取老sdk udid */
    public final static String NATIVE_GET_OLD_SDK_UDID_REQ = "native-get-old-sdk-udid-req";
    /** 获取老sdk udid 应答 */
    public final static String NATIVE_GET_OLD_SDK_UDID_REPLY = "native-get-old-sdk-udid-reply";
	/** 支付宝支付请求 */
    public final static String NATIVE_ALIPAY_REQ = "native-alipay-req";
	/** 判断支付宝的api是否可用 */
    public final static String NATIVE_ALIPAY_SUPPORT_REQ = "native-alipay-support-req";
	/** 判断支付宝的api是否可用 应答*/
    public final static String NATIVE_ALIPAY_SUPPORT_REPLY = "native-alipay-support-reply";
    /** 支付宝调用结果应答*/
    public final static String NATIVE_ALIPAY_REPLY = "native-alipay-reply";
    /** 微信支付请求*/
    public final static String NATIVE_WECHAT_PAY_REQ = "native-wechat-pay-req";
    /** 微信调用结果应答*/
    public final static String NATIVE_WECHAT_PAY_REPLY = "native-wechat-pay-reply";
    /** 判断微信的api是否可用 */
    public final static String NATIVE_WECHAT_SUPPORT_REQ = "native-wechat-support-req";
    /** 判断微信的api是否可用 应答*/
    public final static String NATIVE_WECHAT_SUPPORT_REPLY = "native-wechat-support-reply";
    /** 微信支付结果 */
    public final static String NATIVE_WECHAT_PAY_RESULT = "native-wechat-pay-result";
    /** 支付完成 */
    public final static String NATIVE_PAY_FINISH = "native-pay-finish";

    /**
     * The value differs from native-req-action-qq-login-code only in its reply and req parts, so
     * requests and replies for the QQ login code reach different handler lists.
     */
    public final static String NATIVE_REPLY_QQ_LOGIN_CODE = "native-reply-action-qq-login-code";
	/** 微信 entry get code 回调 */
    public final static String NATIVE_WE_ENTRY_REPLY_GET_CODE = "native-reply-we-entry-getcode";
	/** 微信 entry 分享回调 */
    public final static String NATIVE_WE_ENTRY_REPLY_SHARE = "native-reply-we-entry-share";
    /** QQ图片分享请求 */
    public final static String NATIVE_REQ_QQ_SHARE_IMAGE = "native-qq-share-image";
	/** 分享到QQ的回调 */
    public final static String NATIVE_QQ_SHARE_IMAGE_REPLY = "native-reply-qq-share-image";
    /** QQ小程序分享请求 */
    public final static String NATIVE_QQ_SHARE_MINI_PROGRAM_REQ = "native-qq-share-mini-program-req";
    /** QQ小程序分享 应答*/
    public final static String NATIVE_QQ_SHARE_MINI_PROGRAM_REPLY = "native-qq-share-mini-program-reply";

    /** QQ链接分享请求 */
    public final static String NATIVE_QQ_SHARE_URL_REQ = "native-qq-share-url-req";
    /** QQ链接分享 应答*/
    public final static String NATIVE_QQ_SHARE_URL_REPLY = "native-qq-share-url-reply";

    /** 微信链接分享请求 */
    public final static String NATIVE_WX_SHARE_URL_REQ = "native-wx-share-url-req";
    /** 微信链接分享 应答*/
    public final static String NATIVE_WX_SHARE_URL_REPLY = "native-wx-share-url-reply";

    /** 微信小程序分享请求 */
    public final static String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REQ = "native-wx-share-miniprogram-req";
    /** 微信小程序分享 应答*/
    public final static String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REPLY = "native-wx-share-miniprogram-reply";
    /** 登录界面展示*/
    public final static String NATIVE_SET_LOGIN_DIALOG_SHOW = "native-set-login-dialog-show";


}
