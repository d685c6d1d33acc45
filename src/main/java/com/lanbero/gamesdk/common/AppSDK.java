/*
 * A process-wide singleton that boots the SDK and routes Action messages between the host, H5
 * pages and plugin responses. startSDK stores the host handler, the activity and the lifecycle,
 * then initOaidConfig reads device IDs. The OAID may arrive asynchronously. After that, initConfig
 * builds the HTTP client and the log adapters, loads each plugin response class by name and
 * dispatches a "game-init" action. Actions coming from native code are tagged 1 and those from H5
 * are tagged 2 before ActionCenter dispatches them, and results return to the host through the
 * static ActionHandler. Host activity events are passed on to every callback that ActionCenter
 * holds.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.config.PayConfig;
import com.lanbero.gamesdk.common.config.RealNameConfig;
import com.lanbero.gamesdk.common.config.ShareConfig;
import com.lanbero.gamesdk.common.logs.AndroidLogAdapter;
import com.lanbero.gamesdk.common.logs.DiskLogAdapter;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;
import com.lanbero.gamesdk.common.network.request.LoggingInterceptor;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;
import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.OkHttpClient;

import org.codehaus.jackson.map.ObjectMapper;

import oaid.OaidCallback;
import oaid.OaidSupplier;

public class AppSDK {

    private final static String TAG = "AppSDK";

    /**
     * Created lazily in getInstance and shared by every caller.
     */
    private static AppSDK instance;
    /**
     * The monitor that guards creation of the singleton.
     */
    private static final Object objectLock = new Object();

    /**
     * These config holders are created once with the singleton, and the getters return these same
     * objects, so callers that change them change the shared state.
     */
    private final AppSDKConfig config = new AppSDKConfig();
    private final LoginConfig loginConfig = new LoginConfig();
    private final PayConfig payConfig = new PayConfig();
    private final ShareConfig shareConfig = new ShareConfig();
    private final RealNameConfig realNameConfig = new RealNameConfig();

    /**
     * This is static, so the handler from the latest startSDK call is shared process-wide; until
     * then it is null and onActionCallback drops results.
     */
    private static ActionHandler actionHandler;

    /**
     * Set by startSDK and replaced in onResume when a different activity resumes; it also serves
     * as the Context for the WebView built on each request.
     */
    private Activity actContext = null;
    /**
     * Rebuilt whenever actContext changes, so it always wraps the current activity.
     */
    private ActivityLifecycle lifecycle = null;

    private PushCallback pushCallback = null;

    /**
     * A double-checked lock: the outer test skips locking once the instance exists, and the inner
     * test stops two racing threads from both constructing one.
     */
    public static AppSDK getInstance() {
        if (instance == null) {
            synchronized (objectLock) {
                if (instance == null) {
                    instance = new AppSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private AppSDK() { }

    /**
     * Each class is looked up reflectively, and instanceResponseByName swallows the failure, so
     * classes that are absent from the build are skipped and the SDK runs with whichever plugins
     * are packaged; registration follows this order.
     */
    private void actionCenterRegister() {
        instanceResponseByName("com.lanbero.gamesdk.common.sdk.SDKActionResponse");
        instanceResponseByName("com.lanbero.htlog.LogActionResponse");
        instanceResponseByName("com.lanbero.wechat.WechatActionResponse");
        instanceResponseByName("com.lanbero.user.UserActionResponse");
        instanceResponseByName("com.lanbero.qq.QqActionResponse");
        instanceResponseByName("com.lanbero.onekey.OnekeyActionResponse");
        instanceResponseByName("com.lanbero.share.ShareActionResponse");
        instanceResponseByName("com.lanbero.voice.VoiceActionResponse");
        instanceResponseByName("com.lanbero.realname.RealNameActionResponse");
        instanceResponseByName("com.lanbero.push.PushActionResponse");
        instanceResponseByName("com.lanbero.pay.PayActionResponse");
        instanceResponseByName("com.lanbero.alipay.AliPayActionResponse");
        instanceResponseByName("com.lanbero.umeng.UmengActionResponse");
        instanceResponseByName("com.lanbero.tongdun.TongDunActionResponse");
        instanceResponseByName("com.lanbero.douyin.DouYinActionResponse");
        instanceResponseByName("com.lanbero.back.RangersAppLogResponse");
        instanceResponseByName("com.lanbero.back.GDTTFResponse");
    }

    /**
     * File logging needs both flags; for example, isEnabledLogcat false with
     * isEnableWriteLogToFile true adds no adapter at all.
     */
    private void configLogcat(Activity ctx) {
        if(config.isEnabledLogcat) {
            //初始化Log日志
            Log.addLogAdapter(new AndroidLogAdapter());
            if(config.isEnableWriteLogToFile){
                Log.addLogAdapter(new DiskLogAdapter(ctx));
            }
        }
    }

    /**
     * Builds a fresh OkHttpClient and installs it into EasyConfig together with the platform
     * server, the request handler, the user-agent interceptor and the retry settings.
     */
    private void initNetworkConfig(Activity ctx) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The request logging interceptor is attached only under the same flag that enables logcat
        // output.
        if(config.isEnabledLogcat) {
            // 设置请求日志拦截器
            builder.addInterceptor(new LoggingInterceptor());
        }
        EasyConfig.with(builder.build())
                // 设置平台服务器域名
                .setServer(RequestServerManager.getInstance().getPlatformServer())
                // 设置请求处理策略
                .setHandler(new DefaultRequestHandler(ctx))
                .setInterceptor(new IRequestInterceptor() {
                    @Override
                    public void intercept(String url, String method, HttpParams params, HttpHeaders headers) {
                        // A new WebView is built on every request only to read the browser
                        // user-agent string, and it uses actContext, so startSDK must have run
                        // first.
                        WebView webview = new WebView(AppSDK.getInstance().getActContext());
                        WebSettings ws = webview.getSettings();
                        webview.getSettings().setJavaScriptEnabled(true);
                        String userAgent = ws.getUserAgentString();
                        // The header is set only when the WebView reports a non-null agent;
                        // otherwise the request keeps its existing headers.
                        if (userAgent != null) {
                            headers.put("User-Agent", userAgent);
                        }
                    }
                })
                // 设置请求重试次数
                .setRetryCount(1)
                // 设置请求重试时间
                .setRetryTime(200)
                .into();
    }

    /**
     * The Android ID is always read first. When OAID is enabled and supported, initConfig is
     * deferred to the supplier callback: success stores the OAID, and an error clears
     * isSupportOAID. Either way initConfig then runs. In every other case it runs at once below.
     */
    private void initOaidConfig () {
        config.AndroidID = Utils.getAndroidID();
        if (config.isEnableOAID) {
            OaidSupplier oaidSupplier = Utils.withOAID();
            config.isSupportOAID = oaidSupplier.isSupported();
            if(config.isSupportOAID) {
                oaidSupplier.setCallback(new OaidCallback() {
                    @Override
                    public void onOAIDGetComplete(@NonNull String oaid) {
                        config.OAID = oaid;
                        initConfig(actContext);
                    }

                    @Override
                    public void onOAIDGetError(@NonNull Exception reason) {
                        config.isSupportOAID = false;
                        initConfig(actContext);
                    }
                });
                // This return keeps initConfig from also running synchronously; the OAID callback
                // is now the only path that starts it.
                return;
            }
        }
        initConfig(actContext);
    }

    /**
     * Network and logging are configured before plugins register, and game-init is dispatched
     * last, so the responses registered by actionCenterRegister are already in ActionCenter when
     * it goes out.
     */
    private void initConfig(Activity ctx) {
        initNetworkConfig(ctx);
        configLogcat(ctx);
        actionCenterRegister();
        handleInit();
    }

    private void handleInit() {
        // This action goes out through sendActionFromNative, so it is tagged 1 like any other
        // native action.
        Action action = new Action("game-init", 0, null);
        sendActionFromNative(action);
    }

    /**
     * Calls the class's static no-argument getInstance, casts the result to ActionResponse and
     * calls registerAction on it. Any Throwable, such as a missing class, a missing method or a
     * wrong type, is logged and yields null. A null instance is not registered, and the caller
     * ignores the return value.
     */
    private ActionResponse instanceResponseByName(String className) {
        try {
            Class c = Class.forName(className);
            Method method = c.getMethod("getInstance", new Class[]{});
            ActionResponse object = (ActionResponse) method.invoke(c);
            if (object != null) {
                object.registerAction();
                Log.d(TAG,"插件:" + className + "已加载");
                return object;
            }
        } catch (Throwable e) {
            Log.d(TAG,"error=" + e.getMessage());
        }
        return null;
    }

    /**
     * Serialization is delegated entirely to ActionCenter.
     */
    public String actionToMessage(Action action) {
        return ActionCenter.getInstance().actionToMessage(action);
    }

    /**
     * The activity that was last set by startSDK or onResume; it is null before startSDK.
     */
    public Activity getActContext() { return actContext; }

    public ActivityLifecycle getActivityLifecycle() {
        return lifecycle;
    }

    public AppSDKConfig getAppSDKConfig() { return config; }

    public String getBuildTime() { return config.BuildTime; }

    public LoginConfig getLoginConfig() { return loginConfig; }

    public PayConfig getPayConfig() { return payConfig; }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public RealNameConfig getRealNameConfig() {
        return realNameConfig;
    }

    public String getSDKVersion() { return config.SdkVersion; }

    public ShareConfig getShareConfig() { return shareConfig; }

    /**
     * GDTAction is initialized only when Utils reports that its class is available.
     */
    public void initInitGDTApplication(Application application, String mini_appid, String mini_biztoken, String mini_apptoken) {
        if (Utils.isSupportClass("com.qq.gdt.action.GDTAction")) {
            GDTAction.init(application, mini_appid, mini_biztoken, mini_apptoken);
        }
    }

    /**
     * Results are forwarded to the host handler set in startSDK, and nothing happens when none is
     * set.
     */
    public void onActionCallback(Action action) {
        if(actionHandler != null){
            actionHandler.onAction(action);
        }
    }

    /**
     * Like the other lifecycle relays below, this does nothing for a null or empty callback list,
     * skips null entries and calls the rest in list order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ActivityCallback> callBackList = ActionCenter.getInstance().getAllCallbacks();
        if ((callBackList != null) && (callBackList.size() > 0)) {
            for (ActivityCallback cb : callBackList) {
                if (cb != null) {
                    cb.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        List<ActivityCallback> callBackList = ActionCenter.getInstance().getAllCallbacks();
        if ((callBackList != null) && (callBackList.size() > 0)) {
            for (ActivityCallback cb : callBackList) {
                if (cb != null) {
                    cb.onCreate(savedInstanceState);
                }
            }
        }
    }

    public void onDestroy() {
        List<ActivityCallback> callBackList = ActionCenter.getInstance().getAllCallbacks();
        if ((callBackList != null) && (callBackList.size() > 0)) {
            for (ActivityCallback cb : callBackList) {
                if (cb != null) {
                    cb.onDestroy();
                }
            }
        }
    }

    /**
     * Every non-null callback sees the key event; the result is true when any of them handles
     * it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        List<ActivityCallback> callBackList = ActionCenter.getInstance().getAllCallbacks();
        // It starts false, so the event counts as unhandled when there are no callbacks. Because
        // `|=` does not short-circuit, callbacks after a true one still run; for example, false,
        // true, false gives true.
        boolean returnValue = false;
        if ((callBackList != null) && (callBackList.size() > 0)) {
            for (ActivityCallback cb : callBackList) {
                if (cb != null) {
                    returnValue |= cb.onKeyDown(keyCode, keyEvent);
                }
            }
        }
        return returnValue;
    }

    public void onPause(Activity activity) {
        List<ActivityCallback> callBackList = ActionCenter.getInstance().getAllCallbacks();
        if ((callBackList != null) && (callBackList.size() > 0)) {
            for (ActivityCallback cb : callBackList) {
                if (cb != null) {
                    cb.onPause(activity);
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<ActivityCallback> callBackList = ActionCenter.getInstance().getAllCallbacks();
        if ((callBackList != null) && (callBackList.size() > 0)) {
            for (ActivityCallback cb : callBackList) {
                if (cb != null) {
                    cb.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    public void onResume(Activity activity) {
        // actContext is dereferenced here, so startSDK must come before the first onResume. A
        // different activity becomes the context and gets a new lifecycle before the callbacks
        // run.
        if(!actContext.equals(activity)){
            actContext = activity;
            lifecycle = new ActivityLifecycle(activity);
        }
        List<ActivityCallback> callBackList = ActionCenter.getInstance().getAllCallbacks();
        if ((callBackList != null) && (callBackList.size() > 0)) {
            for (ActivityCallback cb : callBackList) {
                if (cb != null) {
                    cb.onResume(activity);
                }
            }
        }
    }

    /**
     * 接收来至H5的消息处理
     * @param action
     */
    public void receiveMsgFromHSDK(Action action) {
        // Tag 2 marks actions from H5, as opposed to tag 1 for native ones; a null action is
        // ignored.
        if (action != null) {
            action.setTag(2);
            ActionCenter.getInstance().dispatchActionToResponses(action);
        }
    }

    /**
     * Jackson parses the JSON into an Action. If parsing fails, the stack trace is printed and
     * nothing is dispatched.
     */
    public void receiveMsgFromHSDK(String jsonObject) {
        Log.d("TAG","receiveMsgFromHSDK调用 ="+jsonObject);
        Action action;
        ObjectMapper mapper = new ObjectMapper();
        try {
            action = mapper.readValue(jsonObject, Action.class);
            if (action != null) {
                action.setTag(2);
                ActionCenter.getInstance().dispatchActionToResponses(action);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tag 1 marks actions from native code before dispatch; a null action is ignored.
     */
    public void sendActionFromNative(Action action) {
        if (action != null) {
            action.setTag(1);
            ActionCenter.getInstance().dispatchActionToResponses(action);
        }
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    /**
     * This call starts the whole init chain, which may finish asynchronously when the OAID is
     * fetched. It must precede onResume and any network request, since both use actContext.
     */
    public void startSDK(Activity activity, ActionHandler handler) {

        // The handler is assigned as a static field, so a later startSDK call replaces it for the
        // entire process.
        AppSDK.actionHandler = handler;

        actContext = activity;
        lifecycle = new ActivityLifecycle(activity);

        initOaidConfig();
    }
}
