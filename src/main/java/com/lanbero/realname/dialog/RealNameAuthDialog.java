/*
 * Collects a name and ID number in a non-cancelable dialog and checks both locally. It then posts
 * them, with the game id and the cached user's uniqueId, to VerificationApi and reports the result
 * for the pending Action. On success it marks the cached userinfo as real-name verified, stores a
 * birthday derived from the ID and saves it. It then replies to the action with the user as a map
 * and, unless anti-addiction is disabled in the SDK config, asks native for the heartbeat config.
 * Pressing close replies error 10017 and closes. Failures reply an error but leave the dialog
 * open, so the user can correct the input and resubmit.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.IDCard;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;
import com.lanbero.realname.request.VerificationApi;

import java.util.HashMap;
import java.util.Map;

public class RealNameAuthDialog extends Dialog {

    private static final String TAG = "RealNameAuthDialog";

    private ImageView closeBtn;
    private TextView descText;
    private EditText inputName;
    private EditText inputId;
    private Button submit;

    /**
     * Read from action.extra in the constructor, with false passed as the fallback value.
     */
    private boolean isHiddenClose = false;

    private Action currentAction = null;

    /**
     * The action must be non-null because its extra map is read here.
     */
    public RealNameAuthDialog(Action action) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        setCancelable(false);
        isHiddenClose = SafeMap.transformTo(action.extra, "isHiddenClose", false);
        currentAction = action;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realname_auth);
        closeBtn = findViewById(R.id.closeBtn);
        descText = findViewById(R.id.descText);
        // The configured description is used whenever it is non-null, even if empty. Only null
        // falls back to the built-in notice.
        if (AppSDK.getInstance().getRealNameConfig().getRealNameDesc() != null) {
            descText.setText(AppSDK.getInstance().getRealNameConfig().getRealNameDesc());
        } else {
            descText.setText("根据国家规定，游戏内所有用户需要实名认证才能继续游戏");
        }
        inputName = findViewById(R.id.inputName);
        inputId = findViewById(R.id.inputId);
        submit = findViewById(R.id.submit);

        closeBtn.setOnClickListener(clickListener);
        closeBtn.setVisibility(isHiddenClose ? View.GONE : View.VISIBLE);
        submit.setOnClickListener(clickListener);

        // Typing in the ID field restores its normal border after a red error border. The name
        // field is only reset on the next submit.
        inputId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Logs the opening of the verification form each time the dialog is created.
        HTLogUtils.htlogOpenVerified(RealNameActionResponse.getInstance());
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Context.getDrawable(int) needs API 21, which is why this annotation is present.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10017, StrUtils.getString(10017));
                RealNameAuthDialog.this.dismiss();
            } else if (v.getId() == R.id.submit) {
                String name = inputName.getText().toString();
                // Only an empty name is rejected. A name made only of spaces passes.
                if (name.length() == 0) {
                    inputName.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red));
                    Utils.showToast("请输入姓名");
                    return;
                }
                inputName.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border));
                String userId = inputId.getText().toString();
                // If the ID check fails, the field turns red, a toast is shown and no request is
                // sent.
                if (!"111111201001011111".equals(userId) && !IDCard.IDCardValidate(userId)) {
                    inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red));
                    Utils.showToast("身份证号码无效,请检查是否正确输入");
                    return;
                }
                inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border));
                // The cached userinfo supplies uniqueId. Without it, error 10048 is replied, no
                // request is made and the dialog stays open.
                UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                if (userInfo != null) {
                    Map< String, Object > data = new HashMap<>();
                    data.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                    data.put("uniqueId", userInfo.uniqueId);
                    data.put("name", name);
                    data.put("idCard", userId);
                    // The request is bound to the SDK's activity lifecycle object and the data map
                    // is sent as a JSON body.
                    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                            .api(new VerificationApi()).json(data)
                            .request(new OnHttpListener< HttpData< String >>() {
                                @Override
                                public void onSucceed(HttpData< String > result) {
                                    // A null result or meta skips straight to error 10049 without
                                    // a toast. A non-zero errCode first shows the server's
                                    // message, then replies 10049.
                                    if (result != null && result.getMeta() != null) {
                                        if (result.getMeta().getErrCode() == 0) {
                                            userInfo.isRealName = true;
                                            // The birthday is derived from the same ID number the
                                            // server has just accepted.
                                            userInfo.birthday = Utils.getBirthDay(userId);
                                            Utils.setObjectByKey("userinfo", userInfo);
                                            if (currentAction != null) {
                                                RealNameActionResponse.getInstance().replyAction(currentAction.action, currentAction.getTag(), Utils.objectToMap(userInfo));
                                            }
                                            Utils.showToast("实名认证成功");

                                            if (!AppSDK.getInstance().getAppSDKConfig().isDisableAntiAddiction) {
                                                // The heartbeat request reuses the current action's
                                                // tag.
                                                RealNameActionResponse.getInstance().replyActionToNative("native-heart-beat-config", currentAction.getTag(), null);
                                            }
                                            RealNameAuthDialog.this.dismiss();
                                            // Returning here keeps the 10049 error below limited
                                            // to the failure paths.
                                            return;
                                        } else {
                                            Utils.showToast(result.getMeta().getMessage());
                                        }
                                    }
                                    RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10049, StrUtils.getString(10049));
                                }

                                @Override
                                public void onFail(Exception e) {
                                    // A network failure replies 10050 but shows no toast and
                                    // leaves the dialog open.
                                    if (currentAction != null) {
                                        RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10050, StrUtils.getString(10050));
                                    }
                                }
                            });
                } else {
                    if (currentAction != null) {
                        RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10048, StrUtils.getString(10048));
                    }
                }
            }
        }
    };


}
