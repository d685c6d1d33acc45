/*
 * Shows a login dialog built around one main login method, chosen by dialogType: phone SMS,
 * WeChat, QQ or visitor. It can also show icons for the other configured methods and an agreement
 * checkbox. onCreate calls initView, which wires the views from LoginConfig, inflates the method's
 * layout through loginViewInit or smsLoginViewInit and adds it to frameLayout. The main login
 * button and the other-method icons first call getIsChecked; while the box is unticked they only
 * open an AgreementDialog. Phone login requests a code, runs a one-second countdown on the
 * countDown handler, then posts the number and code to UserLogin.codeLogin. The checkbox state
 * lives both as a Boolean tag on checkView and in the shared LoginConfig.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.UserLogin;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The constructor passes AppSDK's activity context to Dialog, so AppSDK must hold one before this
 * class is built.
 */
public class LoginDialog extends Dialog {
    private static final String TAG = "Dialog";

    /**
     * Filled with item1 to item4 in that order only when the other-login row is shown. Slot i is
     * used for position i of the configured login order.
     */
    private final ArrayList<ImageView> otherLoginItem = new ArrayList<>();

    private ImageView backImage = null;
    private ImageView closeImg = null;
    private FrameLayout frameLayout = null;
    private ImageView item1 = null;
    private ImageView item2 = null;
    private ImageView item3 = null;
    private ImageView item4 = null;
    private ImageView checkView = null;
    private TextView userAgreement = null;
    private TextView privacyAgreement = null;
    /**
     * The request that opened the dialog, possibly null; every reply path then falls back to tag
     * 0.
     */
    private Action currentAction = null;

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * dialog. Only countDownRunnable is posted to it.
     */
    private final Handler countDown = new Handler();
    private EditText phoneNumEdit;
    private EditText smsCode;
    private TextView loginBtn;
    private ImageView clearText;
    private TextView sendSmsCode;

    /**
     * Set by the phone TextWatcher and read by countDownRunnable when the countdown ends, to
     * decide whether to enable the send button again.
     */
    private int phoneNumLength = 0;
    /**
     * Seconds left before another code can be requested; 0 means no countdown is running.
     * sendSmsCode does nothing while this is positive.
     */
    private int count = 0;
    private LinearLayout loginBtnLayout;
    /**
     * Login type normalised by LoginConfig.getLoginTypeFromConfig; initView compares it with the
     * four known type strings to choose a layout.
     */
    private String dialogType;

    private View otherLayout = null;

    /**
     * Ticks once a second while count is positive. Example: count 60 shows "59秒" on the first run
     * and "0秒" on the sixtieth. The next run finds count 0 and enables the button again when the
     * number has 11 digits. Otherwise afterTextChanged enables it once the number has 11 digits and
     * count is 0.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if(count > 0) {
                count--;
                // The runnable re-posts itself before updating the text, so each tick schedules
                // the next one until count reaches 0.
                countDown.postDelayed(countDownRunnable, 1000);
                sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                sendSmsCode.setText(String.valueOf(count + "秒"));
            }else{
                if(phoneNumLength<11) {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }else{
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                }
            }
        }
    };

    /**
     * smsLoginViewInit attaches this to the back arrow, the clear icon and the send-code button;
     * it dispatches on the view id.
     */
    private final View.OnClickListener smsLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v.getId()==R.id.clearText) {
                phoneNumEdit.setText("");
            }else if(v.getId()==R.id.sendSmsCode) {
                sendSmsCode();
            }else if(v.getId()==R.id.loginBtn) {
                smsCodeLogin();
            }else if(v.getId()==R.id.backImg) {
                HTLogUtils.htlogBackLogin(UserActionResponse.getInstance());
                showOnekeyLoginDlg();
                dismiss();
            }
        }
    };

    /**
     * Used by the main login button of every layout. getIsChecked is true while the box is
     * unticked, so the first tap only opens AgreementDialog. Choosing Agree ticks the box, and the
     * user must tap again to actually log in.
     */
    private final View.OnClickListener loginClickListener = view -> {
        if (getIsChecked()) {
            new AgreementDialog(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(v.getId()==R.id.Agree)
                    {
                        setAgreeCheck(true);
                    }
                }
            }).show();
        } else {
            btnLogin(view);
        }
    };

    /**
     * Runs last in initView. If dialogType matched none of the four types, loginView is still null
     * and the frame stays empty.
     */
    private void addLoginViewToDialog() {
        if (loginView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loginView.setLayoutParams(layoutParams);
            frameLayout.addView(loginView);
        }
    }

    private View loginView = null;
    /**
     * Dispatches on the type tag set by loginViewInit or smsLoginViewInit. A null or empty tag
     * does nothing, and an unknown tag returns before anything is logged.
     */
    private void btnLogin(View v) {
        String tagType = (String)v.getTag();
        if (tagType!=null&&tagType.length()>0) {
            String logInfo = "";
            // The phone branch does not dismiss here; smsCodeLogin validates the input and
            // dismisses only after a successful server login.
            if (tagType.equals("app-one-key-mobile")) {
                HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
                logInfo = "smsCodeLogin";
                smsCodeLogin();

            } else if (tagType.equals("app-qq")) {
                HTLogUtils.htlogQqClick(UserActionResponse.getInstance());
                UserLogin.isLoginDialogShow = true;
                if (currentAction != null)
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", currentAction.getTag(), null);
                else
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code",0,null);
                logInfo = "QQ_LOGIN";
                dismiss();

            } else if (tagType.equals("app-we")) {
                HTLogUtils.htlogWechatClick(UserActionResponse.getInstance());
                UserLogin.isLoginDialogShow = true;
                if (currentAction != null)
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", currentAction.getTag(), null);
                else
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode",0,null);
                logInfo = "WECHAT_LOGIN";
                dismiss();

            } else if (tagType.equals("app-visitor")) {
                HTLogUtils.htlogVisitorClick(UserActionResponse.getInstance());
                logInfo = "visitorLogin";
                UserLogin.visitorLogin(currentAction);
                dismiss();
            } else {
                return;
            }
            Log.d(TAG, logInfo);
        }
    }
    /**
     * Fills the other-method icons in LoginConfig order and skips the current type. The slot index
     * follows the position in the order list, so the skipped type's slot stays GONE. For example,
     * with the order visitor, one-key, qq, we and curTagType qq, item1, item2 and item4 show and
     * item3 stays hidden.
     */
    private void initOtherLogin(String curTagType){
        LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();
        if(loginConfig != null){
            ArrayList<String> orders = loginConfig.getLoginOrderCoinfig();
            for(int i=0; i< orders.size(); i++) {
                String type = orders.get(i);
                if(type.equals(curTagType))continue;
                ImageView imgView = otherLoginItem.get(i);
                imgView.setVisibility(View.VISIBLE);
                // otherLoginSwitch reads this tag to pick the login path. A type outside the
                // switch still becomes visible and tagged, but keeps the layout's default image.
                imgView.setTag(type);
                switch (type) {
                    case "app-visitor":
                        imgView.setImageResource(com.lanbero.gamesdk.common.R.drawable.vistor_logo);
                        break;
                    case "app-one-key-mobile":
                        imgView.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                        break;
                    case "app-qq":
                        imgView.setImageResource(com.lanbero.gamesdk.common.R.drawable.qq_logo);
                        break;
                    case "app-we":
                        imgView.setImageResource(com.lanbero.gamesdk.common.R.drawable.wechat_logo);
                        break;
                }
                imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    /**
     * Handles the close button, the four other-method icons, the checkbox and the two agreement
     * links.
     */
    private final View.OnClickListener listenerCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int nId = v.getId();
            if (nId == com.lanbero.gamesdk.common.R.id.closeImg) {
                Log.d(TAG,"closeImg");
                HTLogUtils.htlogCloseLogin(UserActionResponse.getInstance());
                // Closing replies with the original action's name and tag, or
                // user_login_show_dialog with tag 0, carrying meta code 10017 and its StrUtils
                // text.
                Action action;
                if (currentAction != null) {
                    action = new Action(currentAction.action, currentAction.getTag(),null);
                } else {
                    action = new Action("user_login_show_dialog", 0, null);
                }
                action.meta = new Action.ActionMeta(10017,StrUtils.getString(10017));
                UserActionResponse.getInstance().replyAction(action);
                dismiss();
            } else if (nId == R.id.item1 || nId == R.id.item2||nId==R.id.item3||nId==R.id.item4) {
                otherLoginSwitch(v);

            } else if(nId == com.lanbero.gamesdk.common.R.id.checkView){
                setCheckAgreement(v);

            }else if(nId == com.lanbero.gamesdk.common.R.id.userAgreement){
                showUserAgreement();

            }else if(nId == com.lanbero.gamesdk.common.R.id.privacyAgreement){
                showPrivacyAgreement();
            }
        }
    };

    /**
     * Flips the Boolean tag through setAgreeCheck; a view whose tag is not a Boolean is ignored.
     */
    private void setCheckAgreement(View v){
        Object tagFlags = v.getTag();
        if(tagFlags instanceof Boolean){
            boolean bFlag = (boolean)tagFlags;
            setAgreeCheck(!bFlag);
        }
    }

    /**
     * Only views tagged by initOtherLogin reach this point, so the tag is one of the four type
     * strings.
     */
    private void otherLoginSwitch(View v) {
        String str = (String)v.getTag();
        Log.d(TAG, "TagType=" +str);
        if(str.equals("app-visitor")){
            otherVisitorLogin();
        }else if(str.equals("app-qq")){
            otherQQLogin();
        }else if(str.equals("app-we")){
            otherWechatLogin();
        }else if(str.equals("app-one-key-mobile")){
            otherOnekeyLogin();
        }
    }

    /**
     * After the agreement gate, this switches to the phone dialog through showOnekeyLoginDlg and
     * closes this one.
     */
    private void otherOnekeyLogin(){
        if(getIsChecked()){
            new AgreementDialog(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(v.getId()==R.id.Agree)
                    {
                        setAgreeCheck(true);
                    }
                }
            }).show();
        }else{
            UserLogin.isLoginDialogShow = true;
            showOnekeyLoginDlg();
            dismiss();
        }
    }

    /**
     * Unlike btnLogin's visitor branch, this calls visitorLogin only when currentAction is
     * non-null. It dismisses in either case.
     */
    private void otherVisitorLogin(){
        if (getIsChecked()) {
            new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            }).show();
        } else {
            HTLogUtils.htlogVisitorClick(UserActionResponse.getInstance());
            if (currentAction != null)
                UserLogin.visitorLogin(currentAction);
            dismiss();
        }
    }

    /**
     * Unlike btnLogin's QQ branch, this icon path asks native code for a code but leaves the
     * dialog open.
     */
    private void otherQQLogin() {
        if (getIsChecked()) {
            new AgreementDialog(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(v.getId()==R.id.Agree)
                    {
                        setAgreeCheck(true);
                    }
                }
            }).show();
        } else {
            HTLogUtils.htlogQqClick(UserActionResponse.getInstance());
            UserLogin.isLoginDialogShow = true;
            int curActionTag = 0;
            if (currentAction != null)
                curActionTag = currentAction.getTag();
            UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", curActionTag, null);
        }
    }

    /**
     * Same flow as otherQQLogin, but it requests a WeChat code and the dialog stays open.
     */
    private void otherWechatLogin() {
        if (getIsChecked()) {
            new AgreementDialog(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(v.getId()==R.id.Agree)
                    {
                        setAgreeCheck(true);
                    }
                }
            }).show();
        } else {
            HTLogUtils.htlogWechatClick(UserActionResponse.getInstance());
            UserLogin.isLoginDialogShow = true;
            int curActionTag = 0;
            if (currentAction != null)
                curActionTag = currentAction.getTag();
            UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", curActionTag, null);
        }
    }

    /**
     * Opens the WebBrowser activity on the SDK activity context, passing the agreement URL from
     * LoginConfig as the url extra.
     */
    private void showUserAgreement() {
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
        Log.d(TAG, "userAgreement");
    }

    /**
     * Same as showUserAgreement, but with the privacy URL.
     */
    private void showPrivacyAgreement() {
        Log.d(TAG, "privacyAgreement");
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
    }

    /**
     * onCreate calls this after setContentView, so findViewById resolves login_dialog's views. It
     * first resets count and otherLoginItem.
     */
    private void initView() {
        count = 0;
        otherLoginItem.clear();

        this.backImage = this.findViewById(com.lanbero.gamesdk.common.R.id.backImg);
        // Starts hidden; only smsLoginViewInit can show it, depending on the config.
        this.backImage.setVisibility(View.INVISIBLE);
        this.closeImg = this.findViewById(com.lanbero.gamesdk.common.R.id.closeImg);
        this.closeImg.setOnClickListener(this.listenerCallback);
        if (AppSDK.getInstance().getLoginConfig().isDialogHiddenClose()) {
            this.closeImg.setVisibility(View.GONE);
        } else {
            this.closeImg.setVisibility(View.VISIBLE);
        }
        this.frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);

        otherLayout = this.findViewById(R.id.otherLogin);
        if (AppSDK.getInstance().getLoginConfig().isShowOtherLoginView()) {
            otherLayout.setVisibility(View.VISIBLE);
            // Every icon starts GONE; initOtherLogin shows only the ones that have a configured
            // type.
            item1 = this.findViewById(com.lanbero.gamesdk.common.R.id.item1);
            item1.setOnClickListener(this.listenerCallback);
            item1.setVisibility(View.GONE);
            item2 = this.findViewById(com.lanbero.gamesdk.common.R.id.item2);
            item2.setOnClickListener(this.listenerCallback);
            item2.setVisibility(View.GONE);
            item3 = this.findViewById(com.lanbero.gamesdk.common.R.id.item3);
            item3.setOnClickListener(this.listenerCallback);
            item3.setVisibility(View.GONE);
            item4 = this.findViewById(com.lanbero.gamesdk.common.R.id.item4);
            item4.setOnClickListener(this.listenerCallback);
            item4.setVisibility(View.GONE);
            otherLoginItem.add(item1);otherLoginItem.add(item2);otherLoginItem.add(item3);otherLoginItem.add(item4);

            initOtherLogin(dialogType);
        } else {
            otherLayout.setVisibility(View.GONE);
        }

        this.checkView = this.findViewById(com.lanbero.gamesdk.common.R.id.checkView);
        this.checkView.setTag(Boolean.valueOf(AppSDK.getInstance().getLoginConfig().isAgreeChecked()));
        // Beyond the tag, setAgreeCheck picks the checkbox image and writes the value back to
        // LoginConfig.
        setAgreeCheck(AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        this.checkView.setOnClickListener(this.listenerCallback);

        this.userAgreement = this.findViewById(com.lanbero.gamesdk.common.R.id.userAgreement);
        this.userAgreement.setText("《用户协议》");
        this.userAgreement.setOnClickListener(this.listenerCallback);

        this.privacyAgreement = this.findViewById(com.lanbero.gamesdk.common.R.id.privacyAgreement);
        this.privacyAgreement.setText("《隐私条款》");
        this.privacyAgreement.setOnClickListener(this.listenerCallback);

        // Uses equals on dialogType, so the config lookup in the constructor must return non-null.
        if(this.dialogType.equals("app-one-key-mobile")){
            smsLoginViewInit("app-one-key-mobile");
        }else if(this.dialogType.equals("app-we")){
            loginViewInit(R.layout.wechat_layout,"app-we");
        }else if(this.dialogType.equals("app-qq")){
            loginViewInit(R.layout.qq_layout,"app-qq");
        }else if(this.dialogType.equals("app-visitor")){
            loginViewInit(R.layout.vistor_layout,"app-visitor");
        }

        addLoginViewToDialog();
    }
    /**
     * The inflated layout needs a LinearLayout with id loginBtn. Its type tag leads
     * loginClickListener into the matching btnLogin branch.
     */
    private void loginViewInit(int layoutId, String type) {
        loginView = View.inflate(getContext(),layoutId,null);
        loginBtnLayout = loginView.findViewById(R.id.loginBtn);
        loginBtnLayout.setTag(type);
        loginBtnLayout.setOnClickListener(loginClickListener);
    }

    /**
     * Inflates the phone layout. The send button starts disabled and enables only once eleven
     * characters are entered with no countdown running.
     */
    private void smsLoginViewInit(String type) {
        loginView = View.inflate(getContext(), com.lanbero.gamesdk.common.R.layout.phone_number_layout,null);

        // The back arrow appears only on the phone dialog, and only when LoginConfig allows it.
        if(AppSDK.getInstance().getLoginConfig().isShowBack()) {
            backImage.setVisibility(View.VISIBLE);
        }else {
            backImage.setVisibility(View.INVISIBLE);
        }
        backImage.setOnClickListener(smsLoginClickListener);

        phoneNumEdit = (EditText)loginView.findViewById(R.id.phoneNumEdit);
        phoneNumLength = 0;

        smsCode = (EditText)loginView.findViewById(R.id.smsCode);

        clearText = (ImageView) loginView.findViewById(R.id.clearText);
        clearText.setVisibility(View.GONE);

        sendSmsCode = (TextView)loginView.findViewById(R.id.sendSmsCode);

        loginBtn = (TextView)loginView.findViewById(R.id.loginBtn);
        // This tag sends taps through loginClickListener into btnLogin's app-one-key-mobile
        // branch.
        loginBtn.setTag(type);

        clearText.setOnClickListener(smsLoginClickListener);
        sendSmsCode.setOnClickListener(smsLoginClickListener);

        sendSmsCode.setText("获取");
        sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
        sendSmsCode.setEnabled(false);

        loginBtn.setOnClickListener(loginClickListener);


        phoneNumEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit. At exactly 11 characters with count 0, sending is
                // enabled. Deleting one character, or any edit while a countdown runs, disables
                // it.
                phoneNumLength = phoneNumEdit.getText().length();
                Log.d(TAG,"TextLength="+phoneNumLength);
                if (phoneNumLength == 11&&count==0) {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                }else{
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }

                // The clear icon shows whenever the field has any text.
                if(phoneNumLength==0) {
                    clearText.setVisibility(View.GONE);
                }else {
                    clearText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Valid input here means exactly 11 characters starting with "1"; other characters are not
     * checked. A tap during a countdown is ignored.
     */
    private void sendSmsCode(){
        if(count>0){
            return;
        }
        // Focus moves to the code field even when the number is then rejected.
        smsCode.setFocusable(true);
        smsCode.requestFocus();
        String phoneNumber = phoneNumEdit.getText().toString();
        if(phoneNumber.length()!=11) {
            Utils.showToast("请输入正确的手机号码");
            return;
        }else if(!phoneNumber.startsWith("1")){
            Utils.showToast("请输入正确的手机号码");
            return;
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put( "accountNum",phoneNumber);
        params.put( "verifyCodeTp","login");
        UserLogin.sendVerifyCode(params, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> data) {
                Utils.showToast("验证码发送成功");
                // The countdown length comes from config. post runs the first tick at once, so a
                // value of 60 shows 59 seconds immediately.
                count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                countDown.post(countDownRunnable);
                sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
            }

            @Override
            public void onFail(Exception e) {
                Utils.showToast("验证码发送失败");
            }
        });
    }

    /**
     * Checks in order: empty number, wrong length or first digit, empty code, code not six
     * characters. Each failure sets toastInfo, shown at the end; valid input sends the request and
     * returns before that toast.
     */
    private void smsCodeLogin(){
        String mobile = phoneNumEdit.getText().toString();
        String verify_code = smsCode.getText().toString();
        String toastInfo = "";
        if (mobile.length() == 0)
            toastInfo = "请输入手机号";
        else if (mobile.length() != 11 || !mobile.startsWith("1"))
            toastInfo = "手机号格式错误";
        else if (mobile.startsWith("1")) {
            if (verify_code.length() == 0)
                toastInfo = "请输入短信验证码";
            else if (verify_code.length() != 6) {
                toastInfo = "验证码位数错误";
            } else {
                HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
                HashMap<String,Object> params = new HashMap<>();
                params.put( "mobile",mobile);
                params.put( "smsCode",verify_code);
                params.put( "tp","app-mobile");
                UserLogin.codeLogin(params, new OnHttpListener<HttpData<LoginData>>() {
                    @Override
                    public void onSucceed(HttpData<LoginData> data) {
                        // Succeeds only when meta errCode is 0 and data is present. The result is
                        // passed to onUserLogin under a new user_login_show_dialog action that
                        // keeps the original tag and extra, then the dialog closes. A non-zero
                        // code shows the server message if there is one, and the dialog stays
                        // open.
                        if(data!=null&&data.getMeta()!=null&&data.getMeta().getErrCode()==0){
                            LoginData loginData = data.getData();
                            if(loginData!=null) {
                                HTLogUtils.htlogLoginSuccess("mobile",loginData.isNewUser,UserActionResponse.getInstance());
                                int actionTag = currentAction != null ? currentAction.getTag() : 0;
                                UserLogin.onUserLogin(new Action("user_login_show_dialog",actionTag,currentAction != null ? currentAction.extra : null),data.getData());
                                dismiss();
                            }
                        }else if(data!=null&&data.getMeta()!=null&&data.getMeta().getMessage()!=null) {
                            Utils.showToast(data.getMeta().getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Network failure is logged as a mobile login failure. The dialog stays
                        // open so the user can retry.
                        HTLogUtils.htlogLoginFail("mobile",null,UserActionResponse.getInstance());
                        Utils.showToast("手机登录失败");
                    }
                });

                return;
            }
        }
        Utils.showToast(toastInfo);
    }

    /**
     * Opens nothing itself. It dispatches user_login_show_dialog with the one-key type and the
     * current config flags to ActionCenter's responses, marking that it did not come from one-key
     * login.
     */
    private void showOnekeyLoginDlg(){
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("dialogType", "app-one-key-mobile");
        extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        extra.put("agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        extra.put("isFromOnekey", false);
        Action action = null;
        if (currentAction != null) {
            action = new Action("user_login_show_dialog", currentAction.getTag(),extra);
        } else {
            action = new Action("user_login_show_dialog", 0,extra);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }
    /**
     * action may be null. loginType is mapped through LoginConfig before any views exist.
     */
    public LoginDialog(Action action,String loginType) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        dialogType = LoginConfig.getLoginTypeFromConfig(loginType);
        currentAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);
        this.initView();
        // Taps outside the dialog do not close it; closing goes through the close button or a
        // login path.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing before initView has found checkView. After that it updates the tag, the image
     * and the shared config together.
     */
    public void setAgreeCheck(boolean checked) {
        if(this.checkView != null) {
            this.checkView.setTag(Boolean.valueOf(checked));
            this.checkView.setImageResource(checked ? R.drawable.btn_checked : R.drawable.btn_uncheck);
            AppSDK.getInstance().getLoginConfig().setAgreeChecked(checked);
        }

    }

    /**
     * Returns true when the agreement is not ticked, or when checkView is not yet found; callers
     * then show AgreementDialog. The cast relies on initView having stored a Boolean tag.
     */
    public boolean getIsChecked() {
        return this.checkView != null?!((Boolean)this.checkView.getTag()).booleanValue():true;
    }
}
