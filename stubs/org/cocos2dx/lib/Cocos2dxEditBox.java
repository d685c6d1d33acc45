// Stand-in for the Cocos2d-x engine (a game engine host that is not rebuilt). The game's text input: an edit text with a confirm
// button over the game view, shown and hidden by the engine.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Cocos2dxEditBox {
    protected Cocos2dxEditText mEditText;
    protected int mEditTextID = 1;
    protected LinearLayout mButtonLayout;

    public Cocos2dxEditBox(Cocos2dxActivity activity, FrameLayout glSurfaceView) {
        addItems(activity, glSurfaceView);
    }

    protected void addItems(Cocos2dxActivity activity, FrameLayout glSurfaceView) {
        RelativeLayout layout = new RelativeLayout(activity);
        addEditText(activity, layout);
        addButton(activity, layout);
        glSurfaceView.addView(layout);
    }

    protected void addEditText(Cocos2dxActivity activity, RelativeLayout layout) {
        mEditText = new Cocos2dxEditText(activity);
        mEditText.setId(mEditTextID);
        mEditText.setVisibility(View.INVISIBLE);
        layout.addView(mEditText);
    }

    protected void addButton(Cocos2dxActivity activity, RelativeLayout layout) {
        mButtonLayout = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setText("OK");
        button.setOnClickListener(v -> hide());
        mButtonLayout.addView(button);
        mButtonLayout.setVisibility(View.INVISIBLE);
        layout.addView(mButtonLayout);
    }

    protected Drawable getRoundRectShape() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(Color.WHITE);
        return shape;
    }

    protected void show(String content, int maxLength, boolean isMultiline, boolean confirmHold, String confirmType,
                        String inputType) {
        // The length, multiline, confirm and input type arguments are ignored and no soft keyboard
        // is opened, unlike Cocos2d-x, which applies them to the edit text.
        mEditText.setText(content);
        mEditText.setVisibility(View.VISIBLE);
        mButtonLayout.setVisibility(View.VISIBLE);
        mEditText.requestFocus();
    }

    protected void hide() {
        // Hiding neither closes the keyboard nor reports the text to the engine, unlike Cocos2d-x.
        mEditText.setVisibility(View.INVISIBLE);
        mButtonLayout.setVisibility(View.INVISIBLE);
    }

    protected class Cocos2dxEditText extends EditText {
        protected int mTopMargin;
        protected int mOrientation;

        public Cocos2dxEditText(Context context) {
            super(context);
            mOrientation = context.getResources().getConfiguration().orientation;
        }

        protected void setTopMargin(int topMargin) {
            mTopMargin = topMargin;
        }
    }
}
