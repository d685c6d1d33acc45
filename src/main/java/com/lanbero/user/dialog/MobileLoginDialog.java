/*
 * Shows a dialog for logging in with a phone number and SMS code. It checks the input, asks for a
 * verification code, and passes the login fields to a MobileInterface callback rather than sending
 * the login request itself. onCreate sets the layout, then initView finds the views, inflates the
 * phone form into the frame and sends every click through one shared listener. The field count
 * drives a countdown. sendSmsCode sets it from the login config after a successful request, and
 * countDownRunnable lowers it once per second. While it is above zero, both the text watcher and
 * the send guard block a new request. Agreement consent is kept as a Boolean tag on checkView and
 * is checked before login.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.UserLogin;

import java.util.HashMap;

public class MobileLoginDialog extends Dialog
{
    private Action currentAction = null;
    private TextView loginBtn;
    private ImageView backImg = null;
    private ImageView closeImg = null;
    private View loginView = null;
    private EditText phoneNumEdit;
    private EditText smsCode;
    /**
     * Length of the phone field as the text watcher last saw it; countDownRunnable reads it to
     * decide whether the send button becomes active again when the countdown ends.
     */
    private int phoneNumLength = 0;
    private final Handler countDown = new Handler();
    /**
     * Seconds left before another code may be requested; zero means no countdown is running, and
     * sendSmsCode returns early while it is positive.
     */
    private int count = 0;
    private ImageView clearText;
    private TextView sendSmsCode;
    private FrameLayout frameLayout = null;
    private MobileInterface mobileInterface = null;
    private ImageView checkView = null;
    private TextView userAgreement = null;
    private TextView privacyAgreement = null;
    private String btnName = null;
    private View agreementView = null;
    /**
     * When false, the agreement row is hidden and consent is treated as already given.
     */
    private boolean showAgreement = true;

    /**
     * Builds the dialog on the SDK's current activity context; no views are touched here because
     * they exist only after onCreate sets the content view.
     */
    public MobileLoginDialog(Action action, String btnName , boolean showAgreement, MobileInterface mobileInterface) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.btnName = btnName;
        this.showAgreement = showAgreement;
        this.currentAction = action;
        this.mobileInterface = mobileInterface;
    }

    /**
     * Must run after setContentView. The agreement, close, back and check views are looked up in
     * the dialog layout, while the phone fields come from the inflated phone_number_layout added
     * to frameLayout.
     */
    private void initView() {
        count = 0;
        agreementView = findViewById(R.id.agreement);
        backImg = findViewById(R.id.backImg);
        closeImg = findViewById(R.id.closeImg);
        loginView = View.inflate(getContext(), com.lanbero.gamesdk.common.R.layout.phone_number_layout, null);
        frameLayout = findViewById(R.id.frameLayout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loginView.setLayoutParams(layoutParams);
        frameLayout.addView(loginView);

        backImg.setVisibility(View.INVISIBLE);

        phoneNumEdit = loginView.findViewById(R.id.phoneNumEdit);
        phoneNumLength = 0;

        smsCode = loginView.findViewById(R.id.smsCode);

        clearText = loginView.findViewById(R.id.clearText);
        clearText.setVisibility(View.GONE);
        sendSmsCode = loginView.findViewById(R.id.sendSmsCode);

        loginBtn = loginView.findViewById(R.id.loginBtn);
        // A null button name falls back to the default label.
        loginBtn.setText(this.btnName == null ? "登录":this.btnName);
        //设置点击事件
        clearText.setOnClickListener(smsLoginClickListener);
        sendSmsCode.setOnClickListener(smsLoginClickListener);
        closeImg.setOnClickListener(smsLoginClickListener);
        // The login config decides whether the close icon is shown at all.
        if (AppSDK.getInstance().getLoginConfig().isDialogHiddenClose()) {
            closeImg.setVisibility(View.GONE);
        } else {
            closeImg.setVisibility(View.VISIBLE);
        }
        // 初始化按钮颜色
        sendSmsCode.setText("获取");
        // The send button starts disabled until the watcher sees an 11-character number.
        sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
        sendSmsCode.setEnabled(false);

        checkView = findViewById(com.lanbero.gamesdk.common.R.id.checkView);
        // The tag, not the image, is the consent state that getIsChecked reads. With the agreement
        // hidden it starts true, so login needs no consent tap; otherwise it starts false.
        if(!showAgreement)
        {
            agreementView.setVisibility(View.GONE);
            checkView.setTag(true);
        }else{
            agreementView.setVisibility(View.VISIBLE);
            checkView.setTag(false);
        }
        checkView.setOnClickListener(smsLoginClickListener);

        userAgreement = findViewById(com.lanbero.gamesdk.common.R.id.userAgreement);
        userAgreement.setText("《用户协议》");
        userAgreement.setOnClickListener(smsLoginClickListener);

        privacyAgreement = findViewById(com.lanbero.gamesdk.common.R.id.privacyAgreement);
        privacyAgreement.setText("《隐私条款》");
        privacyAgreement.setOnClickListener(smsLoginClickListener);
        loginBtn.setOnClickListener(smsLoginClickListener);

        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit and enables sending only for exactly 11 characters with no
            // countdown running. For example, typing the 11th digit while count is 0 makes the
            // button active, while the same edit during a 30-second countdown keeps it disabled.
            @Override
            public void afterTextChanged(Editable s) {
                phoneNumLength = phoneNumEdit.getText().length();
                Log.d("TAG", "TextLength=" + phoneNumLength);
                // The qualified field is needed because the watcher's count parameter shadows the
                // countdown field.
                if (phoneNumLength == 11 && MobileLoginDialog.this.count == 0) {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                } else {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }
                // The clear icon appears only while the field has text.
                if (phoneNumLength == 0) {
                    clearText.setVisibility(View.GONE);
                } else {

                    clearText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private final View.OnClickListener smsLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.clearText) {
                phoneNumEdit.setText("");
            } else if (v.getId() == R.id.sendSmsCode) {
                // 发送验证码
                sendSmsCode();
            } else if (v.getId() == R.id.loginBtn) {
                // Without consent, the agreement dialog is shown and Agree only ticks the box; the
                // user must press login again to go on.
                if(!getIsChecked())
                {
                    AgreementDialog checkDialog = new AgreementDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v.getId() == R.id.Agree)
                            {
                                setAgreeCheck(true);
                            }
                        }
                    });
                    checkDialog.show();
                }else{
                    // 登录
                    smsCodeLogin();
                }
            } else if (v.getId() == R.id.closeImg) {
                // The host is told before the dialog is dismissed; with a null callback the dialog
                // just closes.
                if (MobileLoginDialog.this.mobileInterface != null) {
                    MobileLoginDialog.this.mobileInterface.onCloseClick();
                }
                MobileLoginDialog.this.dismiss();
            } else if(v.getId() == R.id.checkView)
            {
                // Flips the stored Boolean tag and updates the image through setAgreeCheck; a tag
                // that is not a Boolean is ignored.
                Object data = v.getTag();
                if(data instanceof Boolean){
                    boolean temp = !(Boolean) data;
                    Log.d("TAG", "Set Check =" + temp);
                    setAgreeCheck(temp);
                }
            }else if(v.getId() == R.id.userAgreement)
            {
                showUserAgreement();
            }else if(v.getId() == R.id.privacyAgreement)
            {
                showPrivacyAgreement();
            }
        }
    };

    // 倒计时
    private final Runnable countDownRunnable = new Runnable() {
        // Each run while count is positive lowers it, schedules itself one second later and shows
        // the seconds left. With count at 3 the label goes 2, 1, 0 seconds, and the next run at
        // zero restores the idle label, enabled only if the field still holds 11 characters.
        @Override
        public void run() {
            if (count > 0) {
                count -= 1;
                countDown.postDelayed(countDownRunnable, 1000);
                sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                sendSmsCode.setText(String.valueOf(count + "秒"));
            } else if (count == 0) {
                if (phoneNumLength != 11) {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                }
            }
        }
    };

    /**
     * Asks for a code only when no countdown is running and the number has 11 characters starting
     * with 1. Focus moves to the code field before the number is checked.
     */
    private void sendSmsCode() {
        if (count > 0) {
            return;
        }
        smsCode.setFocusable(true);
        smsCode.requestFocus();
        final String phoneNumber = phoneNumEdit.getText().toString();
        // For example, an 11-character number beginning with 1 passes, while 10 characters or a
        // leading 2 only shows a toast and sends nothing.
        if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
            HashMap<String, Object> datas = new HashMap<String, Object>();
            datas.put("accountNum", phoneNumber);
            datas.put("verifyCodeTp", "login");
            UserLogin.sendVerifyCode(datas, new OnHttpListener<HttpData<ResultData>>() {
                @Override
                public void onSucceed(HttpData<ResultData> result) {
                    Utils.showToast("验证码发送成功");
                    //开始倒计时
                    count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                    countDown.post(countDownRunnable);
                    sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                }

                @Override
                public void onFail(Exception e) {
                    // On failure count stays zero, so the button can be pressed again for another
                    // try.
                    Utils.showToast("验证码发送失败");
                }
            });
        } else {
            Utils.showToast("请输入正确的手机号码");
        }
    }

    private void showPrivacyAgreement() {
        Log.d("TAG", "privacyAgreement");
        // Opens the SDK's web browser activity on the activity context, with the privacy URL from
        // the login config as the url extra.
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
    }

    private void showUserAgreement() {
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
        Log.d("TAG", "userAgreement");
    }

    /**
     * Checks the phone number, then a 6-character code, showing a toast and stopping at the first
     * failure. It then logs the click and passes mobile, smsCode and tp to the host's
     * onMobileLogin; the dialog neither sends the request nor dismisses itself.
     */
    private void smsCodeLogin() {
        final String phoneNumber = phoneNumEdit.getText().toString();
        final String smsCc = smsCode.getText().toString();
        if (phoneNumber.length() == 0) {
            Utils.showToast("请输入手机号");
            return;
        }

        if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
            Utils.showToast("手机号格式错误");
            return;
        } else {
            if (!phoneNumber.startsWith("1")) {
                return;
            }
        }

        if (smsCc.length() == 0) {
            Utils.showToast("请输入短信验证码");
            return;
        } else {
            // For example, a 5- or 7-character code is rejected here, and only exactly 6
            // characters reach the host.
            if (smsCc.length() != 6) {
                Utils.showToast("验证码位数错误");
                return;
            }
        }

        // Logged only once every check has passed.
        HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());

        HashMap<String, Object> datas = new HashMap<String, Object>();
        datas.put("mobile", phoneNumber);
        datas.put("smsCode", smsCc);
        datas.put("tp", "app-mobile");
        if (this.mobileInterface != null) {
            this.mobileInterface.onMobileLogin(datas);
        }
    }

    /**
     * Reads consent from checkView's tag, which initView and setAgreeCheck set only to Booleans;
     * before initView runs, the view is null and this returns false.
     */
    public boolean getIsChecked()
    {
        if(checkView != null)
        {
            boolean temp = (boolean)checkView.getTag();
            Log.d("TAG", "isChecked = "+temp);
            return temp;
        }else
            return false;
    }

    /**
     * Views exist only after setContentView, so initView follows it. Touches outside the dialog
     * are ignored, but cancelling stays allowed unless the host's key handler consumes the event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);
        initView();
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Key events go to the host. If onKeyPress returns true the event is consumed, so the back
        // key will not cancel the dialog; false lets default handling run.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (MobileLoginDialog.this.mobileInterface != null) {
                    return MobileLoginDialog.this.mobileInterface.onKeyPress(dialog, keyCode, event);
                }
                return false;
            }
        });
    }

    /**
     * Keeps the tag and the checkbox image in step; does nothing before initView has found
     * checkView.
     */
    public void setAgreeCheck(boolean check)
    {
        if(checkView != null)
        {
            checkView.setTag(check);
            if(check)
            {
                checkView.setImageResource(R.drawable.btn_checked);
            }else{
                checkView.setImageResource(R.drawable.btn_uncheck);
            }
        }
    }
}
