/*
 * Shows a non-cancelable anti-addiction alert built from an AlertInfo. Each button press reports
 * an outcome for the pending Action through RealNameActionResponse. The constructor stores the
 * action and the alert. onCreate uses the alert's button type to choose which buttons appear. One
 * shared click listener maps the pressed view to error replies for the game and, when the alert's
 * from value is 1, to native pay-auth replies before closing.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Construct only while AppSDK holds an activity context, because the constructor hands that
 * context to Dialog.
 */
public class AntiAddictionDialog extends Dialog {

    private ImageView closeBtn;
    private TextView switchAcount;
    private TextView exitGame,okBtn;
    private View twoBtnView,oneBtnView;
    private TextView titleText, descText;

    /**
     * Set once in the constructor and read by both onCreate and the click listener.
     */
    private AlertInfo alertInfo=null;

    private Action currentAction =null;
    public AntiAddictionDialog(Action action,AlertInfo alertInfo) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        // Because the dialog is not cancelable, the back key does not close it, so the listener's
        // branches are the way out.
        setCancelable(false);
        this.alertInfo=alertInfo;
        this.currentAction=action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anti_addiction);
        closeBtn=findViewById(R.id.closeBtn);
        twoBtnView=findViewById(R.id.twoBtnView);
        oneBtnView=findViewById(R.id.oneBtnView);
        titleText=findViewById(R.id.titleText);
        switchAcount=twoBtnView.findViewById(R.id.switchAcount);
        exitGame=twoBtnView.findViewById(R.id.exitGame);
        okBtn=oneBtnView.findViewById(R.id.okBtn);
        // The close icon is shown only for button type 2 and hidden for every other type.
        if (alertInfo!=null){
            if (alertInfo.getButtonTp()==2){
                closeBtn.setVisibility(View.VISIBLE);
            }else {
                closeBtn.setVisibility(View.GONE);
            }
        }
        descText=findViewById(R.id.descText);
        // Types 0 and 2 show the single OK button and type 1 shows the switch-account/exit pair.
        // Any other value sets no text and leaves both containers at their layout visibility.
        switch (alertInfo.getButtonTp()){
            case 0:
                twoBtnView.setVisibility(View.GONE);
                oneBtnView.setVisibility(View.VISIBLE);
                descText.setText(alertInfo.getMsg());
                titleText.setText(alertInfo.getTitle());
                break;
            case 1:
                twoBtnView.setVisibility(View.VISIBLE);
                oneBtnView.setVisibility(View.GONE);
                descText.setText(alertInfo.getMsg());
                titleText.setText(alertInfo.getTitle());
                break;
            case 2:
                twoBtnView.setVisibility(View.GONE);
                oneBtnView.setVisibility(View.VISIBLE);
                descText.setText(alertInfo.getMsg());
                titleText.setText(alertInfo.getTitle());
                break;
        }

        // All four views share one listener, which tells them apart by view id.
        exitGame.setOnClickListener(clickListener);
        switchAcount.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same numeric code is passed as the error code and used to look up the message
            // text through StrUtils.
            if (v.getId()==R.id.exitGame){
                if (currentAction!=null){
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", currentAction.getTag(), 10071, StrUtils.getString(10071));
                    if (alertInfo!=null){
                        if (alertInfo.getFrom() == 1){
                            RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), 10071, StrUtils.getString(10071));
                        }
                    }
                }
            }else if (v.getId()==R.id.okBtn){
                if (currentAction!=null){
                    RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10017, StrUtils.getString(10017));
                }
                // Example: with from 1 and payId 10054, native is first asked to show the
                // real-name dialog with its close button visible, then the pay-auth reply carries
                // error 10091.
                if (alertInfo!=null){
                    if (alertInfo.getFrom() == 1){
                        if (alertInfo.getPayId() == 10054){ //打开实名弹窗
                            Map<String,Object> openShowMap=new HashMap<>();
                            openShowMap.put("isHiddenClose",false);
                            RealNameActionResponse.getInstance().replyActionToNative("native-show-real-name-auth", 0,openShowMap);
                        }
                        RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), 10091, StrUtils.getString(10091));
                    }else {
                        // For alerts with a from value other than 1, type 0 also sends
                        // game_addiction_quit with 10071, while type 2 closes the dialog here.
                        if (alertInfo.getButtonTp()==0){
                             RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", currentAction.getTag(), 10071, StrUtils.getString(10071));
                        }else if(alertInfo.getButtonTp()==2){
                              dismiss();
                        }
                    }
                }
            }else if (v.getId()==R.id.switchAcount){
                if (currentAction!=null){
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_switch_account", currentAction.getTag(), 10072, StrUtils.getString(10072));
                }
                // This branch dismisses before sending the native reply and returns early, so it
                // does not reach the shared dismiss at the end.
                AntiAddictionDialog.this.dismiss();
                if (alertInfo!=null){
                    if (alertInfo.getFrom() == 1){
                        RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), 10091, StrUtils.getString(10091));
                    }
                }
                return;
            }else if (v.getId()==R.id.closeBtn){
                if (currentAction!=null){
                    RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10017, StrUtils.getString(10017));
                }
                RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), 10091, StrUtils.getString(10091));

            }else {
                // Clicks from any other view return without replying or closing.
                return;
            }
            // Reached after the exit, OK and close branches.
            AntiAddictionDialog.this.dismiss();
        }
    };

}
