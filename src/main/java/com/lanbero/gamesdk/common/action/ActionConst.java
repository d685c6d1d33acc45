/*
 * Holds the action names used for messages exchanged with JS. Each value is a string that
 * ActionCenter compares exactly, as a map key, against Action.action, so the spelling, case,
 * hyphens and underscores must match what the other side sends. Every value here is distinct, and
 * none begins with native-, so these names never overlap the ones in ActionNativeConst. As static
 * final String constants they are inlined into code that uses them at compile time, so changing a
 * value also requires recompiling that code.
 */
package com.lanbero.gamesdk.common.action;

/**
 * 存放所有与 JS 通讯的 action
 */
public class ActionConst {
    /**
     * 游戏初始化
     */
    public final static String REQ_ACTION_GAME_INIT = "game-init";

    /**
     * 维护列表 | 公告
     */
    public final static String REQ_ACTION_NOTICE_INFO = "get-notice-info";

    /**
     * 显示 Loading
     */
    public final static String REQ_ACTION_SHOW_LOADING = "show_loading";

    /**
     * 关闭 Loading
     */
    public final static String REQ_ACTION_HIDE_LOADING = "hide_loading";


    /**
     * 接收  push 收到的消息
     */
    public final static String ACTION_RECEIVE_MESSAGE_DATA = "push-onmessage";


    /**
     * onNotificationMessageArrived 回调方法
     */
    public final static String ACTION_NOTIFICATION_MESSAGE_ARRIVED = "on-notification-message-arrived";


    /**
     * onNotificationMessageClicked 回调方法
     */
    public final static String ACTION_NOTIFICATION_MESSAGE_CLICKED = "on-notification-message-clicked";

    /**
     * 接收client_id 回调方法
     */
    public final static String ACTION_RECEIVE_CLIENT_ID = "on-receive-client-id";
    /**
     * 接收服务进程pid 回调方法
     */
    public final static String ACTION_RECEIVE_SERVER_PID = "on-receive-service-pid";
    /**
     * 设置别名  push
     */
    public final static String REQ_ACTION_PUSH_SET_ALIAS = "push-setalias";
    /**
     * 删除别名  push
     */
    public final static String REQ_ACTION_PUSH_UNSET_ALIAS = "push-unsetalias";
    /**
     * 设置标签  push
     */
    public final static String REQ_ACTION_PUSH_SET_TAGS = "push-set-tags";
    /**
     * 在线状态回调方法  push
     */
    public final static String ACTION_RECEIVE_ONLINE_STATE = "on-receive-online-tate";
    /**
     * 接收命令执行结果 回调方法  push
     */
    public final static String ACTION_RECEIVE_COMMAND_RESULT = "on-receive-command-result";

    /**
     * 显示实名认证
     */
    public final static String REQ_ACTION_RECORD_REAL_NAME_SHOW = "real_name_show_auth";

    /**
     * 检测是否需要实名
     */
    public final static String REQ_ACTION_RECORD_CHECK_REAL_NAME = "real_name_check";

    /**
     * 游戏退出
     */
    public final static String REQ_ACTION_ADDICTION_QUIT = "game_addiction_quit";

    /**
     * 游戏切换账号
     */
    public final static String REQ_ACTION_SWITCH_ACCOUNT = "game_addiction_switch_account";

    /**
     * 获取防沉迷配置
     */
    public final static String REQ_ACTION_GET_ADDICTION_CONFIG = "get_addiction_config";

    /**
     * Uses hyphens, while the next constant uses underscores; the two are separate keys, and a
     * handler registered under one never receives the other.
     */
    public final static String REQ_ACTION_HTLOG_REPORT = "htlog-report";

    /**
     * A separate key from htlog-report; each one needs its own addAction registration.
     */
    public final static String REQ_ACTION_REPORT_LOG_POST = "report_log_post";

    /**
     * 预加载广告
     */
    public final static String REQ_ACTION_PRELOAD_AD = "preload_ad";

    /**
     * A separate key from preload_ad, so a handler that serves both must register under each name.
     */
    public final static String REQ_ACTION_SHOW_AD = "show_ad";

    //token 登录
    public final static String REQ_ACTION_USER_TOKEN_LOGIN = "user-tokenlogin";

    //登出
    public final static String REQ_ACTION_USER_LOGOUT = "user-logout";

    //临时账号登录
    public final static String REQ_ACTION_VISITOR_LOGIN = "user-visitorlogin";
    //code 登录
    public final static String REQ_ACTION_USER_CODE_LOGIN = "user-codelogin";
    //获取用户信息
    public final static String REQ_ACTION_USER_GETUSERINFO = "user-getuserinfo";

    //获取微信分享数据
    public final static String REQ_ACTION_GET_WECHAT_SHARE_DATA = "wx-share-get-data";

    //qq 是否安装
    public final static String REQ_ACTION_QQ_IS_INSTALLED = "qq-isinstalled";

    //发送 url 参数信息
    public final static String REQ_ACTION_SEND_URL_PARAM = "send-url-param";

    /*****************************************语音功能*****************************/
    /** 开始 语音录制 */
    public final static String REQ_ACTION_START_RECORDER = "start_recorder";
    /** 结束 语音录制 */
    public final static String REQ_ACTION_STOP_RECORDER = "stop_recorder";
    /** 获取 RTC Token */
    public final static String REQ_ACTION_GET_RTC_TOKEN = "get_rtc_token";

    /*******************************支付********************************/
    /** 显示支付dialog */
    public final static String REQ_ACTION_SHOW_PAY_DLG = "show-pay-dialog";
    /** 微信支付 */
    public final static String REQ_ACTION_WECHAT_PAY = "wx-pay";
    /** 查询支付订单状态 */
    public final static String ACTION_QUERY_ORDER_STATUS = "query-pay-order-status";

    /*******************************微信分享********************************/
    /** 微信分享图片 */
    public final static String REQ_ACTION_WX_SHARE_IMG = "wx-share-img";
    /** 微信按路径分享图片 */
    public final static String REQ_ACTION_WX_SHARE_IMGPATH = "wx-share-imgpath";
    /** 微信是否安装 */
    public final static String REQ_ACTION_WECHAT_IS_INSTALLED = "wx-isinstalled";
    /** 微信分享文本信息 */
    public final static String REQ_ACTION_WECHAT_SHARE_TEXT = "wx-share-text";

    /*******************************微信登陆********************************/
    /** 微信登陆get code */
    public final static String REQ_ACTION_WECHAT_GET_CODE = "wx-getcode";
    /** 微信 code 换 openId */
    public final static String REQ_ACTION_WECHAT_OPENID = "wechat_code_change_openId";

    /**
     * Kept apart from the other wx- names under the login heading; registration still goes by the
     * string wx-init only.
     */
    public final static String REQ_ACTION_WECHAT_INIT = "wx-init";

    /*******************************抖音登陆********************************/
    /** 抖音登陆get code */
    public final static String REQ_ACTION_DOUYIN_GET_CODE = "douyin-getcode";

    /*******************************QQ分享********************************/
    /** QQ按路径分享图片 */
    public final static String REQ_ACTION_QQ_SHARE_BY_PATH = "qq-image-share-by-path";

    /*******************************拷贝文件********************************/
    /** 复制文件到sdcard */
    public final static String REQ_ACTION_COPY_SHARE_IMG_TO_SDCARD = "cp_share_img_sdcard";
    /** 下载文件 */
    public final static String REQ_ACTION_DOWNLOAD_FILE = "download_file";
    /**
     * The value is spelled intall_apk_file, unlike the constant's name, and senders must use
     * exactly that string for the lookup to find handlers.
     */
    public final static String REQ_INSTALL_APK_FILE = "intall_apk_file";
    /**
     * The value move_user_info does not echo the constant's name; only the string value is
     * compared when dispatching.
     */
    public final static String REQ_MOVE_MESSAGE_FILE = "move_user_info";

    /*******************************用户信息绑定********************************/
    /** 获取老sdk udid */
    public final static String REQ_ACTION_GET_OLD_SDK_UDID = "get_old_sdk_udid";
    /** 设置设备id */
    public final static String REQ_ACTION_SET_DEVICEID = "set_deviceid";
    /** 获取设备id */
    public final static String REQ_ACTION_GET_DEVICEID = "get_deviceid";
    /** 设置用户账号id */
    public final static String REQ_ACTION_SET_USER_ACCOUNT_ID = "user_account_id";

    /**手机号码login*/
    public final static String REQ_ACTION_MOBILE_LOGIN = "user-mobile-login";
    /**
     * Hyphenated like the other user- values, and a different key from user-mobile-login above it.
     */
    public final static String REQ_ACTION_GET_USER_PHONE = "get-user-phone";//获取手机号码
    public final static String REQ_ACTION_MOBILE_DIALOG_SHOW = "user-mobile-login-dialog-show";//显示手机号登录界面
    /**授权绑定手机 */
    public final static String REQ_ACTION_USER_BIND = "user-bind-platform";
    /**
     * Uses underscores, unlike its hyphenated neighbours; matching goes by this exact string.
     */
    public final static String REQ_SEND_VERIFY_CODE = "send_verify_code";
    /**
     * A separate key from native-request-permission in ActionNativeConst, because the native names
     * always carry the native- prefix.
     */
    public final static String REQ_ACTION_PERMISSIONS = "request_permissions";
    /**
     * Differs from user-bind-platform only by the force- part, so each needs its own handler
     * registration.
     */
    public final static String REQ_ACTION_USER_FORCE_BIND = "user-force-bind-platform";
    public final static String REQ_ACTION_CHANGE_BIND_PHONE = "change_bind_phone";//换绑
    public final static String REQ_ACTION_UNBIND_PHONE = "unbind_phone";//解绑
    /**
     * Uses a hyphen, while the next constant, alipay_code_change, is one word with underscores;
     * the two are unrelated keys.
     */
    public final static String REQ_ACTION_ALI_PAY = "ali-pay";                 //支付宝
    public final static String REQ_ACTION_ALIPAY_CODE = "alipay_code_change";   //支付宝 code
    public final static String REQ_ACTION_MATCH_PHONE = "match_bind_phone";     //查询手机号是否绑定
    /**
     * A separate key from qq-image-share-by-path, so the two share requests are routed
     * independently.
     */
    public final static String REQ_ACTION_QQ_SHARE_URL = "qq-share-url-by-path";//qq 分享
    public final static String REQ_ACTION_WX_SHARE_URL = "wx-share-url-by-path";
    /**
     * Uses an underscore, unlike the hyphenated qq- names in this class.
     */
    public final static String REQ_ACTION_QQ_LOGIN = "qq_login";
    /**
     * Shares the umeng- prefix with the next constant, but the two values are matched as whole
     * strings, so a prefix alone never selects both.
     */
    public final static String REQ_ACTION_UMENG_EVENT = "umeng-event";
    public final static String REQ_ACTION_UMENG_GET_DEVICE = "umeng-get-device";
    /**
     * Paired with start_onekey_auth below as two separate names; nothing links them except
     * handlers that register under each.
     */
    public final static String REQ_ACTION_INIT_ONEKEY_SDK = "pre_init_sdk";//预取号
    public final static String REQ_ACTION_START_ONEKEY_AUTH = "start_onekey_auth";//本机号码认证/拉起授权页
    /**
     * Has no REQ_ prefix in its name, but it is looked up the same way as every other value here.
     */
    public final static String ACTION_DOWNLOAD_END = "download_end";
    /**
     * The preload and show or hide values for banner, interstitial and reward ads are all distinct
     * keys; a handler covering several ad types must register under each value.
     */
    public final static String REQ_ACTION_PRE_LOAD_TOPON_BANNER_AD = "preload_topon_banner_ad";        //预加载banner
    public final static String REQ_ACTION_SHOW_TOPON_AD_BANNER = "show_topon_banner";                   //topon 显示banner
    public final static String REQ_ACTION_HIDE_TOPON_AD_BANNER = "hide_topon_banner";                   //隐藏banner
    public final static String REQ_ACTION_PRE_LOAD_TOPON_INTERSTITIAL_VIDEO_AD = "preload_topon_interstitial_video_ad";//预加载插屏
    public final static String REQ_ACTION_SHOW_TOPON_INTERSTITIAL_AD = "show_topon_interstitial_ad";    //显示插屏广告
    public final static String REQ_ACTION_PRE_LOAD_TOPON_REWARD_VIDEO_AD = "preload_topon_reward_video_ad";//预加载激励广告
    public final static String REQ_ACTION_SHOW_TOPON_REWARD_VIDEO_AD = "show_topon_reward_video_ad";    //显示激励广告
    /**
     * Differs from wx-share-miniprogram, two lines below, by its jump- part; the two are routed
     * separately.
     */
    public final static String REQ_ACTION_WECHAT_JUMP_MINI_PROGRAM = "wx-jump-miniprogram";      //微信跳转小程序
    public final static String REQ_ACTION_QQ_SHARE_MINI_PROGRAM = "qq-share-miniprogram";        //qq 小程序分享
    public final static String REQ_ACTION_WECHAT_SHARE_MINI_PROGRAM = "wx-share-miniprogram";    //wx 小程序分享
    /**
     * A separate key from user-mobile-login-dialog-show, even though both are comment-described as
     * showing a login view.
     */
    public final static String REQ_ACTION_LOGIN_SHOW = "user_login_show_dialog";//登录界面展示
    public final static String REQ_ACTION_OLD_SDK_VISITOR_LOGIN = "user_old_sdk_visitor_login";//临时账号老sdk登录
    /**
     * The value is spelled get-check-switchs, and senders must use it exactly for a handler to be
     * found.
     */
    public final static String REQ_ACTION_CHECK_SWITCHES = "get-check-switchs";




}
