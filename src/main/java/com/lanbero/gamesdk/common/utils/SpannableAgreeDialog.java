/*
 * Shows a title and a styled message, both supplied by the caller, with agree and disagree
 * buttons.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lanbero.gamesdk.common.R;

public class SpannableAgreeDialog extends Dialog {
    private TextView disagreeBtn;
    private TextView agreeBtn;
    private TextView dialogText;
    private View.OnClickListener click;
    private SpannableString spannableString;
    private String title;
    private TextView titleView;

    /**
     * Any of click, title and spannableString may be null, and a null one leaves the layout's
     * default in place. Touches outside the dialog do not close it.
     */
    public SpannableAgreeDialog(Activity activity, View.OnClickListener click, String title, SpannableString spannableString) {
        super(activity, R.style.DlgTheme);
        this.click = click;
        this.spannableString = spannableString;
        this.title = title;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agree_dialog);
        this.titleView = (TextView) this.findViewById(R.id.titleView);
        this.dialogText = (TextView) this.findViewById(R.id.dialogText);
        this.disagreeBtn = (TextView) this.findViewById(R.id.disagreeBtn);
        this.agreeBtn = (TextView) this.findViewById(R.id.agreeBtn);

        if (this.click != null) {
            // Both buttons get the caller's listener directly, and the dialog never dismisses
            // itself. That listener must therefore call dismiss and tell the buttons apart by view
            // id.
            disagreeBtn.setOnClickListener(this.click);
            agreeBtn.setOnClickListener(this.click);
        }
        if (spannableString != null) {
            dialogText.setText(spannableString);
            // LinkMovementMethod lets clickable spans inside the text receive taps; without it
            // they are drawn but do nothing.
            dialogText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (this.title != null) {
            titleView.setText(title);
        }
    }
}
