/*
 * Shows a dialog with a message and an optional image loaded by Glide, and reports the user's
 * choice to an ActionListener. The DialogInfo builder supplies the content and onCreate wires the
 * views, so only the constructor that takes info and listener produces a dialog with content.
 * Every dismissal after setup calls onDismiss2, so a confirm click leads to onConfirm followed by
 * onDismiss2.
 */
package com.tapsdk.tapad.internal.download.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.R;

/**
 * 带图片和文字的确认弹窗
 */
public class ConfirmDialog extends Dialog {

    ActionListener listener;
    DialogInfo info;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ConfirmDialog(Context context, DialogInfo info, ActionListener listener) {
        super(context);
        this.info = info;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no info the dialog closes at once. The dismiss listener has not been set yet, so
        // the listener is not notified.
        if (info == null) {
            dismiss();
            return;
        }

        setContentView(R.layout.e0);

        TextView textLabel = findViewById(R.id.b5);
        textLabel.setText(info.message);

        ImageView imageLabel = findViewById(R.id.a5);
        // A null or empty URL leaves the image view untouched.
        if (!TextUtils.isEmpty(info.imageUrl)) {
            Glide.with(imageLabel).load(info.imageUrl).into(imageLabel);
        }

        findViewById(R.id.d5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.c5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });

        // This replaces any dismiss listener a caller set before the dialog was created, because a
        // Dialog keeps only one.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });

        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });
        // Outside touches and the back key no longer close the dialog, which leaves the two click
        // handlers or a direct call as the only ways to close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    /**
     * Fields not set in the Builder stay null.
     */
    public static class DialogInfo {
        String imageUrl, message;

        private DialogInfo(Builder builder) {
            this.imageUrl = builder.imageUrl;
            this.message = builder.message;
        }

        public static final class Builder {
            private String imageUrl;
            private String message;

            public Builder() {
            }

            public Builder setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public DialogInfo build() {
                return new DialogInfo(this);
            }

            public Builder setMessage(String message) {
                this.message = message;
                return this;
            }
        }
    }

    public interface ActionListener {
        void onConfirm();
        void onDismiss2();
    }

}
