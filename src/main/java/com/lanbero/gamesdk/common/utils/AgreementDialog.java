/*
 * Shows a modal agreement prompt with agree and not-agree buttons and two tappable links, using
 * the activity context held by AppSDK. One shared listener handles all four views. The two buttons
 * pass the tap to the caller's listener and then close the dialog. The two links open WebBrowser
 * on a URL read from AppSDK's login config and leave the dialog open.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.WebBrowser;

public class AgreementDialog extends Dialog {
    private Button agree;
    private Button notAgree;
    private View.OnClickListener click;
    private TextView privacyText;
    private TextView userAgreementText;
    /**
     * The caller's listener may be null, and the dialog still closes on either button. Touches
     * outside the dialog are ignored, so the user has to choose with a button.
     */
    public AgreementDialog(View.OnClickListener click) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.click = click;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_dialog);
        this.agree = (Button) this.findViewById(R.id.Agree);
        this.notAgree = (Button) this.findViewById(R.id.notAgree);
        this.privacyText = (TextView) this.findViewById(R.id.privacyText);
        this.privacyText.setText("《隐私条款》");
        this.userAgreementText = (TextView) this.findViewById(R.id.userAgreementText);
        this.userAgreementText.setText("《用户协议》");
        // The listeners are attached here and not in the constructor because the views exist only
        // after setContentView. clickListener is already assigned by its field initializer during
        // construction.
        this.agree.setOnClickListener(this.clickListener);
        this.notAgree.setOnClickListener(this.clickListener);
        this.privacyText.setOnClickListener(this.clickListener);
        this.userAgreementText.setOnClickListener(this.clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The caller receives the tapped view, so it tells agree from not-agree by comparing
            // view.getId() with R.id.Agree.
            if (view.getId() == R.id.Agree || view.getId() == R.id.notAgree) {
                if (click != null) {
                    click.onClick(view);
                }
                dismiss();
            }else {
                Intent intent = null;
                String url = null;
                if (view.getId() == R.id.privacyText) {
                    intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                    url = AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl();
                } else if (view.getId() == R.id.userAgreementText) {
                    intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                    url = AppSDK.getInstance().getLoginConfig().getUserAgreementUrl();
                }else{
                    // Any other id returns early, which keeps the still-null intent from reaching
                    // putExtra.
                    return;
                }
                intent.putExtra("url", url);
                AppSDK.getInstance().getActContext().startActivity(intent);
            }
        }
    };
}
