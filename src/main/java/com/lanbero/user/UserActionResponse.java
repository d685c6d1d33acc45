/*
 * Routes user account work that arrives through ActionCenter: logins, logout, phone lookup,
 * unbind, change and match, and binding another login platform to the current user. registerAction
 * subscribes the shared instance to each action name. onAction either hands the action to
 * UserLogin, posts an EasyHttp request and replies with the server's meta and data, or forwards it
 * to native code under a "native-" name. onNativeAction takes native replies and either continues
 * a pending platform bind or turns the returned code into a code login. Three pieces of state are
 * shared between calls: bindAction (the one bind in flight), douyinLoginType, and
 * UserLogin.isLoginDialogShow, which decides whether a native error becomes a toast or an error
 * reply.
 */
package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.BindInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.dialog.MobileLoginDialog;
import com.lanbero.user.request.ChangeBindPhone;
import com.lanbero.user.request.ChangePhoneV2;
import com.lanbero.user.request.ForceBindApi;
import com.lanbero.user.request.GetPhoneNum;
import com.lanbero.user.request.MatchPhone;
import com.lanbero.user.request.TryBindApi;
import com.lanbero.user.request.UnbindPhone;

import java.util.HashMap;
import java.util.Map;

public class UserActionResponse extends ActionResponse {
  private MobileLoginDialog mobileLoginDialog = null;
  /**
   * The platform bind currently in flight. tryUserBind and forceUserBind set it. Native wx and qq
   * replies check it to choose between bind and login. tryBindRequest and the forceUserBind
   * callbacks read its action and tag for the reply, then clear it.
   */
  private Action bindAction = null;

  /**
   * Tag of the most recent douyin-getcode action. The native reply is answered with this stored
   * tag instead of its own, so if two requests overlap, the later tag is used for both.
   */
  private int douyinLoginType = 1;

  public UserActionResponse() throws SingletonException {
  }

  /**
   * Looks up the shared instance from ActionResponse by class. Any exception is swallowed and null
   * is returned, so callers such as registerAction would register null.
   */
  public static UserActionResponse getInstance() {
    try {
      return (UserActionResponse) ActionResponse.getInstance(UserActionResponse.class);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Sends a GET to GetPhoneNum and replies on the same Action. If the server returns errCode 0,
   * the caller's extra is replaced with a new map holding the returned string under "phone", and
   * meta is (0, ""). A server error copies the server's code and message. A transport failure uses
   * CODE_Phone_Num_Err.
   */
  private void getPhoneNum(Action act) {
    GetRequest getRequest = (GetRequest) EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
        .api(new GetPhoneNum());

    getRequest.request(new OnHttpListener<HttpData<String>>() {
      @Override
      public void onSucceed(HttpData<String> stringHttpData) {
        if (stringHttpData == null || stringHttpData.getMeta().getErrCode() != 0) {
          act.meta = new Action.ActionMeta(stringHttpData.getMeta().getErrCode(),
              stringHttpData.getMeta().getMessage());
        } else {
          String num = stringHttpData.getData();
          Map<String, Object> m = new HashMap<>(4);
          m.put("phone", num);
          act.extra = m;
          act.meta = new Action.ActionMeta(0, "");
        }
        replyAction(act);
      }

      @Override
      public void onFail(Exception e) {
        act.meta = new Action.ActionMeta(CODE_Phone_Num_Err, StrUtils.getString(
            CODE_Phone_Num_Err));
        replyAction(act);
      }
    });
  }

    /**
     * Adds gameId to the caller's own extra map in place, posts it as JSON to UnbindPhone, and
     * replies the same way getPhoneNum does. On success the returned data string ends up under
     * "phone" in a fresh extra map. If extra is null, no gameId is added.
     */
    private void unbindPhone(final Action act) {
        Map<String, Object> extra = act.extra;
        if (extra != null) {
            extra.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        }

        String body = Utils.mapToJson(extra);
        PostRequest request = (PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new UnbindPhone()).json(body);
        request.request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onSucceed(HttpData<String> stringHttpData) {
                if (stringHttpData == null || stringHttpData.getMeta().getErrCode() != 0) {
                    act.meta = new Action.ActionMeta(stringHttpData.getMeta().getErrCode(), stringHttpData.getMeta().getMessage());
                } else {
                    String num = stringHttpData.getData();
                    Map<String, Object> m = new HashMap<>(4);
                    m.put("phone", num);
                    act.extra = m;
                    act.meta = new Action.ActionMeta(0, "");
                }
                replyAction(act);
            }

            @Override
            public void onFail(Exception e) {
                act.meta = new Action.ActionMeta(CODE_Phone_Num_Err, StrUtils.getString(
                    CODE_Phone_Num_Err));
                replyAction(act);
            }
        });
    }

  /**
   * Error code used by all five phone methods (getPhoneNum, unbindPhone, changeBindPhone,
   * changePhoneV2, matchPhone) when the HTTP request itself fails.
   */
  private static final int CODE_Phone_Num_Err = 10115;

  /**
   * Renames the Action to the native request name and forwards it with the same tag and extra. The
   * answer comes back as native-get-old-sdk-udid-reply, and onNativeAction replies under the
   * original user_old_sdk_visitor_login name.
   */
  private void oldUserVisitorLogin(Action act){
    act.action = "native-get-old-sdk-udid-req";
    getInstance().replyActionToNative(act);
  }

  /**
   * Adds gameId to the caller's extra in place and posts it to ChangeBindPhone. Success replies
   * with meta (0, "success") and leaves extra as sent. A transport failure reports
   * CODE_Phone_Num_Err with the exception's toString text instead of a message string.
   */
  private void changeBindPhone(final Action act){
    Map<String,Object> data = act.extra;
    if(data != null){
      data.put("gameId",AppSDK.getInstance().getAppSDKConfig().GameID);
    }
    String str= Utils.mapToJson(data);
    PostRequest postRequest = (PostRequest)
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new ChangeBindPhone())
                    .json(str);
    postRequest.request(new OnHttpListener<HttpData<String>>() {
      @Override
      public void onSucceed(HttpData<String> stringHttpData) {
        if(stringHttpData != null && stringHttpData.getMeta().getErrCode() == 0){
          act.meta = new Action.ActionMeta(0,"success");
        }else{
          act.meta= new Action.ActionMeta(stringHttpData.getMeta().getErrCode(),stringHttpData.getMeta().getMessage());
        }
        replyAction(act);

      }

      @Override
      public void onFail(Exception e) {
        act.meta = new Action.ActionMeta(CODE_Phone_Num_Err, e.toString());
        replyAction(act);

      }
    });

  }

  /**
   * A null extra is replaced by a new map, so gameId is always in the body. The map itself, not a
   * JSON string, is passed to json(). On success, extra becomes a new HashMap filled with the
   * entries the server returned.
   */
  public void changePhoneV2(final Action act) {
    Map<String, Object> param = act.extra;
    if (param == null) {
      param = new HashMap<>();
    }
    param.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);

    // A uniqueId supplied by the caller takes priority over the stored one. If neither exists, the
    // request goes out without uniqueId.
    if(!param.containsKey("uniqueId")) {
      UserInfo userInfo = (UserInfo) Utils.getObjectByKey("userinfo", UserInfo.class);
      if (userInfo != null) {
        param.put("uniqueId", userInfo.uniqueId);
      }
    }

    PostRequest postRequest = (PostRequest)
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new ChangePhoneV2())
                    .json(param);
    postRequest.request(new OnHttpListener<HttpData<Map<String,Object>>>() {
      @Override
      public void onSucceed(HttpData<Map<String, Object>> stringHttpData) {
        if(stringHttpData != null && stringHttpData.getMeta().getErrCode() == 0){
          act.meta = new Action.ActionMeta(0,"success");
          // putAll copies the returned entries into a separate HashMap, so later edits to
          // act.extra do not change the response object's map.
          act.extra = new HashMap<>();
          act.extra.putAll(stringHttpData.getData());
        }else{
          act.meta= new Action.ActionMeta(stringHttpData.getMeta().getErrCode(),stringHttpData.getMeta().getMessage());
        }
        replyAction(act);
      }

      @Override
      public void onFail(Exception e) {
        act.meta = new Action.ActionMeta(CODE_Phone_Num_Err, e.toString());
        replyAction(act);
      }
    });
  }

  /**
   * Same flow as changePhoneV2 but against MatchPhone. Here the stored user's uniqueId always
   * overwrites any uniqueId the caller passed.
   */
  public void matchPhone(final Action act) {
    Map<String, Object> param = act.extra;
    if (param == null) {
      param = new HashMap<>();
    }
    param.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
    UserInfo userInfo = (UserInfo) Utils.getObjectByKey("userinfo", UserInfo.class);
    if (userInfo != null) {
      param.put("uniqueId", userInfo.uniqueId);
    }
    PostRequest postRequest = (PostRequest)
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new MatchPhone())
                    .json(param);
    postRequest.request(new OnHttpListener<HttpData<Map<String,Object>>>() {
      @Override
      public void onSucceed(HttpData<Map<String, Object>> stringHttpData) {
        if(stringHttpData != null && stringHttpData.getMeta().getErrCode() == 0){
          act.meta = new Action.ActionMeta(0,"success");
          act.extra = new HashMap<>();
          act.extra.putAll(stringHttpData.getData());
        }else{
          act.meta= new Action.ActionMeta(stringHttpData.getMeta().getErrCode(),stringHttpData.getMeta().getMessage());
        }
        replyAction(act);
      }

      @Override
      public void onFail(Exception e) {
        act.meta = new Action.ActionMeta(CODE_Phone_Num_Err, e.toString());
        replyAction(act);
      }

    });
  }


  /**
   * Builds a fresh request body instead of reusing the caller's extra. oldUniqueId, oldTp and
   * token come from extra and are null when absent. currentUniqueId comes from the stored user,
   * and gameId is added. The body is passed both to ForceBindApi and as the JSON payload.
   */
  private void forceUserBind(Action act) {
    Map<String, Object> action_extra = act.extra;
    String oldUniqueId = SafeMap.transformTo(action_extra, "oldUniqueId", null);
    String oldTp = SafeMap.transformTo(action_extra, "oldTp", null);
    String token = SafeMap.transformTo(action_extra, "token", null);
    UserInfo userInfo = (UserInfo) Utils.getObjectByKey("userinfo", UserInfo.class);

    Map<String, Object> bind_req = new HashMap<>();
    if (userInfo != null) {
      bind_req.put("currentUniqueId", userInfo.uniqueId);
    }

    bind_req.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
    bind_req.put("oldUniqueId", oldUniqueId);
    bind_req.put("oldTp", oldTp);
    bind_req.put("token", token);

    String bodyString = Utils.mapToJson(bind_req);
    // Stored before the request so both callbacks can reply using this action's name and tag.
    bindAction = act;

    PostRequest bind = (PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new ForceBindApi(bind_req)).json(bodyString);
    bind.request(new OnHttpListener<HttpData<HashMap<String, Object>>>() {
      @Override
      public void onSucceed(HttpData<HashMap<String, Object>> result) {
        Log.d("TAG", "bind=" + Utils.objectToJson(result));
        // Only a non-null meta with a non-zero errCode counts as an error. A result whose meta is
        // null goes down the success path.
        if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
          replyActionError(bindAction.action, bindAction.getTag(), result.getMeta().getErrCode(), result.getMeta().getMessage());
          bindAction = null;
          return;
        }
        // Appends oldTp to the stored user's platform list and saves the user back under
        // "userinfo", so a later user-getuserinfo shows the bound platform. The reply extra is the
        // whole HttpData turned into a map.
        userInfo.userPlatforms.add(oldTp);
        Utils.setObjectByKey("userinfo", userInfo);
        replyAction(bindAction.action, bindAction.getTag(), Utils.objectToMap(result));
        bindAction = null;
      }

      @Override
      public void onFail(Exception e) {
        Log.d("TAG", "error=" + e.getMessage());
        // Network failure replies with 10108, the same code tryUserBind returns when a bind is
        // already pending.
        replyActionError(bindAction.action, bindAction.getTag(), 10108, StrUtils.getString(10108));
        bindAction = null;
      }
    });
  }

  /**
   * Finishes a bind whose credentials are in param: a native wx or qq reply extra, or the map
   * built for app-mobile. bindAction must be set, because every path replies through it. A null
   * param fails with 10110; a stored user without uniqueId fails with 10111. param is changed in
   * place to add currentUniqueId, deviceId and gameId.
   */
  private void tryBindRequest(Map<String, Object> param) {
    if (param == null) {
      replyActionError(bindAction.action, bindAction.getTag(), 10110, StrUtils.getString(10110));
      Log.d("sdkBind", "fail 1");
      bindAction = null;
      return;
    }
    UserInfo userInfo = (UserInfo) Utils.getObjectByKey("userinfo", UserInfo.class);
    if (userInfo == null || userInfo.uniqueId == null) {
      replyActionError(bindAction.action, bindAction.getTag(), 10111, StrUtils.getString(10111));
      Log.d("sdkBind", "fail 2");
      bindAction = null;
      return;
    }
    param.put("currentUniqueId", userInfo.uniqueId);

    param.put("deviceId", Utils.getDeviceID());
    param.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
    String bodyString = Utils.mapToJson(param);
    Log.d("sdkBind", "bodyString=" + bodyString);
    PostRequest request = (PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new TryBindApi(param)).json(bodyString);
    request.request(new OnHttpListener<HttpData<BindInfo>>() {
      @Override
      public void onSucceed(HttpData<BindInfo> result) {
        Log.d("sdkBind", "onSuccess start");
        // Unlike forceUserBind, a result with null meta is treated as a failure here and reported
        // as 10110.
        if (result.getMeta() == null) {
          Log.d("sdkBind", "fail 3");
          replyActionError(bindAction.action, bindAction.getTag(), 10110, StrUtils.getString(10110));
        } else if (result.getMeta().getErrCode() != 0) {
          Log.d("sdkBind", "fail 4");
          replyActionError(bindAction.action, bindAction.getTag(), result.getMeta().getErrCode(), result.getMeta().getMessage());
        } else {
          BindInfo bindInfo = result.getData();
          if (bindInfo != null) {
            // Records the user id from before the bind, so the caller receives both the old
            // identity and the server's bind result.
            bindInfo.setOldUniqueId(userInfo.uniqueId);
            // When the server reports isExist as false, the stored user is replaced by the user
            // object from the response. Any later read of "userinfo" then returns that account.
            if (!bindInfo.getIsExist()) {
              Log.d("sdkBind", "Exist");
              UserInfo userInfo1 = bindInfo.getUserInfo();
              Utils.removeObjectByKey("userinfo");
              Utils.setObjectByKey("userinfo", userInfo1);
            }
            Log.d("sdkBind", "ok");
            replyAction(bindAction.action, bindAction.getTag(), Utils.objectToMap(bindInfo));
          } else {
            Log.d("sdkBind", "fail 5");
            // Success meta with null data is still an error reply, sent with errCode 0 and the
            // server's message.
            replyActionError(bindAction.action, bindAction.getTag(), 0, result.getMeta().getMessage());
          }
        }
        // Reached after any of the three outcomes above, so the next tryUserBind is not rejected
        // as busy.
        bindAction = null;
      }

      @Override
      public void onFail(Exception e) {
        Log.d("sdkBind", "err");
        replyActionError(bindAction.action, bindAction.getTag(), 10109, StrUtils.getString(10109));
        bindAction = null;
      }
    });
  }

  /**
   * Clears isLoginDialogShow and tags extra with action_from set to this action's name,
   * "wechat_code_change_openId". When native-reply-wx-getcode comes back carrying that tag, it
   * goes to handleCodeToOpenID instead of a login. A missing extra is created first so the tag can
   * be written.
   */
  private void getWechatOpenID(Action act) {
    UserLogin.isLoginDialogShow = false;
    if(act.extra==null){
      act.extra = new HashMap<>();
    }
    act.extra.put("action_from",act.action);
    getInstance().replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
  }

  /**
   * Dispatches by action name. Names without a case fall to default and get no reply at all.
   */
  @Override
  public void onAction(Action act) {
    switch (act.action) {

      case "user-codelogin":
        UserLogin.handleCodeLogin(act);
        break;

      case "user-tokenlogin":
        UserLogin.handleTokenLogin(act);
        break;

      case "user-visitorlogin":
        UserLogin.handleVisitorLogin(act);
        break;

      case "send_verify_code":
        UserLogin.handleSendVerifyCode(act);
        break;

      case "user_login_show_dialog":
        HTLogUtils.htlogOpenLogin(getInstance());
        UserLogin.handleShowLoginDialog(act);
        break;

      case "user_old_sdk_visitor_login":
        oldUserVisitorLogin(act);
        break;

      case "unbind_phone":
        unbindPhone(act);
        break;

      case "get-user-phone":
        getPhoneNum(act);
        break;

      case "change_bind_phone":
        changePhoneV2(act);
        break;

      case "match_bind_phone":
        matchPhone(act);
        break;

      case "user-mobile-login":
        // Only a non-null extra receives tp "app-mobile"; a null extra reaches handleCodeLogin
        // without it.
        Map<String, Object> extra = act.extra;
        if (extra != null) {
          extra.put("tp", "app-mobile");
        }
        // mobile login is handled as a code login
        UserLogin.handleCodeLogin(act);
        break;

      case "user-logout":
        UserLogin.handleLogout(act);
        break;

      // Replies with the stored user converted to a map, or error 10048 when no user is stored.
      case "user-getuserinfo": {
        UserInfo userInfo = (UserInfo) Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo != null) {
          Map<String, Object> userMap = Utils.objectToMap(userInfo);
          replyActionSuccess(act.action, act.getTag(), userMap);
        } else {
          replyActionError(act.action, act.getTag(), 10048, StrUtils.getString(10048));
        }
        break;
      }

      case "wx-getcode":
        // Clearing the flag makes onNativeAction treat the native reply as a direct call: errors
        // come back as error replies under "wx-getcode" instead of a toast, and the login runs
        // under the same name. qq_login, start_onekey_auth and douyin-getcode do the same.
        UserLogin.isLoginDialogShow = false;
        getInstance().replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
        break;

      case "start_onekey_auth": {
        UserLogin.isLoginDialogShow = false;
        getInstance().replyActionToNative("native-start-onekey-auth", act.getTag(), act.extra);
        break;
      }

      case "wechat_code_change_openId":
        getWechatOpenID(act);
        break;
      case "qq_login": {
        UserLogin.isLoginDialogShow = false;
        getInstance().replyActionToNative("native-req-action-qq-login-code", act.getTag(), act.extra);
        break;
      }

      case "user-bind-platform": {
        tryUserBind(act);
        break;
      }
      case "user-force-bind-platform": {
        forceUserBind(act);
        break;
      }

      case "user-mobile-login-dialog-show":
        UserLogin.handleShowMobileDialog(act);
        break;

      case "douyin-getcode": {
        UserLogin.isLoginDialogShow = false;
        // Remembered because native-reply-dy-getcode is answered under "douyin-getcode" with this
        // stored tag.
        douyinLoginType = act.getTag();
        getInstance().replyActionToNative("native-dy-getcode", act.getTag(), act.extra);
        break;
      }

      default:
        break;
    }
  }

  /**
   * Handles answers coming back from native code. Most cases turn a returned code into a
   * UserLogin.handleCodeLogin call, renamed to the action the game originally sent.
   */
  @Override
  public void onNativeAction(Action act) {
    switch (act.action) {
      case "native-reply-dy-getcode": {
        // A non-zero errCode becomes an error reply. A meta with errCode 0 does nothing. Only a
        // null meta counts as success and starts a code login with the native extra.
        if (act.meta != null) {
          if (act.meta.errCode != 0) {
            replyActionError("douyin-getcode", douyinLoginType, act.meta.errCode, act.meta.errMsg);
          }
        } else {
          Action dyAction = new Action("douyin-getcode", douyinLoginType, act.extra);
          UserLogin.handleCodeLogin(dyAction);
        }
        break;
      }
      case "native-reply-action-qq-login-code": {
        // While a bind is pending, the native extra goes straight to tryBindRequest and meta is
        // not checked. A null extra is then answered with 10110.
        if (bindAction != null) {
          tryBindRequest(act.extra);
        } else {
          if (act.meta != null && act.meta.errCode != 0) {
            // Errors become a toast when the login dialog started the request; otherwise they go
            // back as a qq_login error reply. On success, the login is named after whichever side
            // started it.
            if (UserLogin.isLoginDialogShow) {
              Utils.showToast(act.meta.errMsg);
            } else {
              replyActionError("qq_login", act.getTag(), act.meta.errCode, act.meta.errMsg);
            }
          } else {
            if (UserLogin.isLoginDialogShow) {
              Action loginAction = new Action("user_login_show_dialog", act.getTag(), act.extra);
              UserLogin.handleCodeLogin(loginAction);
            } else {
              Action qqLogin = new Action("qq_login", act.getTag(), act.extra);
              UserLogin.handleCodeLogin(qqLogin);
            }
          }
        }
        break;
      }
      case "native-reply-wx-getcode": {
        if(bindAction != null){
          tryBindRequest(act.extra);
        }else {
          // The default of "" lets the equals checks below run when extra or the key is missing.
          // The key is only set by getWechatOpenID.
          String act_from = SafeMap.transformTo(act.extra, "action_from", "");
          // As with the douyin reply, a meta with errCode 0 is neither an error nor a success
          // here; only a null meta leads to a login or an openId exchange.
          if (act.meta != null) {
            if (act.meta.errCode != 0) {
              if (UserLogin.isLoginDialogShow) {
                Utils.showToast(act.meta.errMsg);
              } else {
                if (act_from.equals("wechat_code_change_openId")) {
                  replyActionError("wechat_code_change_openId", act.getTag(), act.meta.errCode, act.meta.errMsg);
                } else {
                  replyActionError("wx-getcode", act.getTag(), act.meta.errCode, act.meta.errMsg);
                }
              }
            }
          } else {
            if (act_from.equals("wechat_code_change_openId")) {
              UserLogin.handleCodeToOpenID(new Action("wechat_code_change_openId", act.getTag(), act.extra));
            } else {
              if (UserLogin.isLoginDialogShow) {
                Action loginAction = new Action("user_login_show_dialog", act.getTag(), act.extra);
                UserLogin.handleCodeLogin(loginAction);
              } else {
                Action wxLogin = new Action("wx-getcode", act.getTag(), act.extra);
                UserLogin.handleCodeLogin(wxLogin);
              }
            }
          }
        }
        break;
      }
      case "native-reply-start-onekey-auth": {
        // A null meta or errCode 0 counts as success and goes to the else branch.
        if (act.meta != null && act.meta.errCode != 0) {
          if (UserLogin.isLoginDialogShow) {

            Log.d("TAG","act.meta.errCode=" + act.meta.errCode);
            // With the dialog showing, only 10029 and 10026 reopen the login dialog in
            // app-one-key-mobile mode, carrying the current LoginConfig flags. Any other code is
            // only logged.
            if (act.meta.errCode == 10029||act.meta.errCode == 10026) {

              Map<String, Object> extra = new HashMap<>();
              extra.put("dialogType", "app-one-key-mobile");
              extra.put("fromOnekey", true);
              extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
              extra.put("agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
              extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
              // Turns off the back option before the dialog action goes through ActionCenter,
              // where user_login_show_dialog is registered to this class and reaches onAction.
              AppSDK.getInstance().getLoginConfig().setShowBack(false);
              Action loginAction = new Action("user_login_show_dialog", act.getTag(), extra);
              ActionCenter.getInstance().dispatchActionToResponses(loginAction);
            }

          } else {
            replyActionError("start_onekey_auth", act.getTag(), act.meta.errCode, act.meta.errMsg);
          }
        } else {
          if (UserLogin.isLoginDialogShow) {
            Action loginAction = new Action("user_login_show_dialog", act.getTag(), act.extra);
            UserLogin.handleCodeLogin(loginAction);
          } else {
            Action onekey_login = new Action("start_onekey_auth", act.getTag(), act.extra);
            UserLogin.handleCodeLogin(onekey_login);
          }
        }
        break;
      }
      case "native-set-login-dialog-show": {
        // Expects extra to be non-null. A value that is not a Boolean leaves the flag unchanged.
        Object obj = act.extra.get("dialogShow");
        if (obj instanceof Boolean) {
          UserLogin.isLoginDialogShow = (boolean) obj;
        }
        break;
      }
      case "native-user-visitorlogin":
        UserLogin.visitorLogin(act);
        break;
      case "native-get-old-sdk-udid-reply": {
        if (act.meta != null) {
          // errCode 0 continues the old-device visitor login. Any other code, and a null meta (as
          // 10107), are answered under user_old_sdk_visitor_login, the name the game originally
          // sent.
          if (act.meta.errCode == 0) {
            UserLogin.oldVisitorLogin(act);
          } else {
            replyActionError("user_old_sdk_visitor_login", act.tag,
                    act.meta.errCode, act.meta.errMsg);
          }
        } else {
          replyActionError("user_old_sdk_visitor_login", act.tag,
                           10107, StrUtils.getString(10107));
        }
        Log.d("TAG","json= "+ Utils.objectToJson(act));
        break;
      }

      default:
        break;
    }
  }

  /**
   * Binds each action name to the shared instance. The game-facing names are handled in onAction,
   * and the native-* reply names are handled in onNativeAction.
   */
  @Override
  public void registerAction() {
    UserActionResponse instance = getInstance();
    ActionCenter.getInstance().addAction("user-visitorlogin", instance);
    ActionCenter.getInstance().addAction("user-tokenlogin", instance);
    ActionCenter.getInstance().addAction("user-codelogin", instance);
    ActionCenter.getInstance().addAction("send_verify_code", instance);
    ActionCenter.getInstance().addAction("user-logout", instance);
    ActionCenter.getInstance().addAction("user_login_show_dialog", instance);
    ActionCenter.getInstance().addAction("qq_login", instance);
    ActionCenter.getInstance().addAction("wx-getcode", instance);
    ActionCenter.getInstance().addAction("start_onekey_auth", instance);
    ActionCenter.getInstance().addAction("user-getuserinfo", instance);
    ActionCenter.getInstance().addAction("user-mobile-login", instance);
    ActionCenter.getInstance().addAction("user-bind-platform", instance);
    ActionCenter.getInstance().addAction("user-force-bind-platform", instance);
    ActionCenter.getInstance().addAction("user_old_sdk_visitor_login", instance);
    ActionCenter.getInstance().addAction("user-mobile-login-dialog-show", instance);
    ActionCenter.getInstance().addAction("douyin-getcode", instance);
    ActionCenter.getInstance().addAction("get-user-phone", instance);
    ActionCenter.getInstance().addAction("unbind_phone", instance);
    ActionCenter.getInstance().addAction("change_bind_phone", instance);
    ActionCenter.getInstance().addAction("match_bind_phone", instance);
    ActionCenter.getInstance().addAction("wechat_code_change_openId", instance);
    ActionCenter.getInstance().addAction("native-reply-action-qq-login-code", instance);
    ActionCenter.getInstance().addAction("native-reply-wx-getcode", instance);
    ActionCenter.getInstance().addAction("native-reply-start-onekey-auth", instance);
    ActionCenter.getInstance().addAction("native-set-login-dialog-show", instance);
    ActionCenter.getInstance().addAction("native-user-visitorlogin", instance);
    ActionCenter.getInstance().addAction("native-get-old-sdk-udid-reply", instance);
    ActionCenter.getInstance().addAction("native-reply-dy-getcode", instance);
  }


  /**
   * Allows only one platform bind at a time: a second call while bindAction is set gets 10108 at
   * once and the pending bind is left alone. For app-we and app-qq, the install flag is checked
   * and the request is forwarded to native with this bind's tag; the native reply then reaches
   * tryBindRequest because bindAction is set. app-mobile calls tryBindRequest directly.
   */
  public void tryUserBind(Action act) {
    if (bindAction != null) {
      replyActionError(act.action, act.getTag(), 10108, StrUtils.getString(10108));
      return;
    }
    bindAction = act;
    Map<String, Object> action_extra = act.extra;
    String bindType = SafeMap.transformTo(action_extra, "bindType", "");
    // A missing bindType gives "" here. Unknown types fall to default, which replies with an
    // error and clears bindAction.
    switch (bindType) {
      case "app-we": {
        if (AppSDK.getInstance().getAppSDKConfig().isWeChatInstalled) {
          getInstance().replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
        } else {
          replyActionError(act.action, act.getTag(), 10011,
              StrUtils.getString(10011));
          bindAction = null;
        }

        break;
      }
      case "app-qq": {
        if (AppSDK.getInstance().getAppSDKConfig().isQQInstalled) {
          getInstance().replyActionToNative("native-req-action-qq-login-code", act.getTag(), act.extra);
        } else {
          replyActionError(act.action, act.getTag(), 10032,
              StrUtils.getString(10032));
          bindAction = null;
        }
        break;
      }
      case "app-mobile": {
        // A missing phoneNumber or smsCode is sent as a null value, and the server answers it
        // through the usual error path.
        String phoneNumber = SafeMap.transformTo(action_extra, "phoneNumber", null);
        String smsCode = SafeMap.transformTo(action_extra, "smsCode", null);
        Map<String, Object> param = new HashMap<>();
        param.put("mobile", phoneNumber);
        param.put("smsCode", smsCode);
        param.put("tp", "app-mobile");
        tryBindRequest(param);
        break;
      }
      default:
        replyActionError(act.action, act.getTag(), 10110, StrUtils.getString(10110));
        bindAction = null;
        break;
    }
  }
}
