/*
 * Replaces the Cocos2d-x edit box's input row with a dark 60dp bar. The bar holds a rounded grey
 * field, the edit text and a delete icon that clears the text. addItems builds the bar through
 * addEditText and keeps the superclass button through addButton. show makes the bar visible and
 * hides that button's layout, and hide hides the bar again. The inner MarginEditText moves the
 * whole bar instead of itself: each new top margin puts the bar's bottom edge at that offset, and
 * an orientation change resets it. The outer and inner classes share the bar through the layout
 * field and getLayout.
 */
package com.selbeza.creator;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.filter.render.DeviceUtils;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ClearableEditBox extends Cocos2dxEditBox {

    /**
     * The outer bar that show and hide toggle and MarginEditText moves; it stays null until
     * addEditText has run.
     */
    private RelativeLayout layout;

    public ClearableEditBox(Cocos2dxActivity activity, FrameLayout glSurfaceView) {
        super(activity, glSurfaceView);
    }

    @Override
    protected void addItems(Cocos2dxActivity activity, FrameLayout glSurfaceView) {
        // The bar is added to this container before the superclass button, so it is the
        // container's first child.
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        addEditText(activity, relativeLayout);
        addButton(activity, relativeLayout);

        // Full width, and the height wraps the 60dp bar.
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int width = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        glSurfaceView.addView(relativeLayout, params);
    }

    @Override
    protected void addEditText(Cocos2dxActivity activity, RelativeLayout relativeLayout) {
        layout = new RelativeLayout(activity);
        // The bar stays hidden until show is called.
        layout.setVisibility(View.INVISIBLE);
        layout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF1A1A1A")));

        // The bar is 60dp tall, and its -60dp top margin matches the starting mTopMargin that
        // MarginEditText sets.
        RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(60));
        linLayoutParam.topMargin = -DeviceUtils.dpToPx(60);
        layout.setLayoutParams(linLayoutParam);

        int cornerRadius = DeviceUtils.dpToPx(8);
        // RoundRectShape takes eight radii, an x and y pair for each corner, so all four corners
        // get the same 8dp radius.
        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(roundRectShape);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(Color.parseColor("#FF333333"));

        StateListDrawable bgRes = new StateListDrawable();
        // An empty state set matches every state, so the grey shape is drawn whatever state the
        // view is in.
        bgRes.addState(new int[] {}, shapeDrawable);

        RelativeLayout rootLayout = new RelativeLayout(Cocos2dxHelper.getActivity());
        rootLayout.setBackground(bgRes);

        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With 20dp side margins and 10dp top and bottom margins inside the 60dp bar, the grey
        // field is 40dp tall and inset from both edges.
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayoutParams.leftMargin = DeviceUtils.dpToPx(20);
        rootLayoutParams.rightMargin = DeviceUtils.dpToPx(20);
        rootLayoutParams.topMargin = DeviceUtils.dpToPx(10);
        rootLayoutParams.bottomMargin = DeviceUtils.dpToPx(10);

        rootLayout.setLayoutParams(rootLayoutParams);

        // add delete button
        ImageView deleteBtn = new ImageView(activity);
        // A generated id lets the edit text's LEFT_OF rule refer to this button.
        deleteBtn.setId(View.generateViewId());
        deleteBtn.setImageDrawable(activity.getDrawable(R.drawable.icon_delete_s));
        RelativeLayout.LayoutParams deleteBtnLayoutParams = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(32), DeviceUtils.dpToPx(32));
        deleteBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The button is 32dp square, centred vertically and 24dp from the bar's right edge.
        deleteBtnLayoutParams.rightMargin = DeviceUtils.dpToPx(24);
        deleteBtn.setLayoutParams(deleteBtnLayoutParams);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting empty text fires the watcher below, which hides this button again.
                mEditText.setText("");
            }
        });

        // Fills the inherited mEditText field, which the click listener and the watcher read when
        // they fire.
        mEditText = new MarginEditText(activity);
        try {
            // Sets TextView's private cursor drawable resource by reflection; if the lookup or the
            // write throws, the trace is printed and the default cursor stays.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(mEditText, R.drawable.edittext_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditText.setVisibility(View.INVISIBLE);
        // Uses the id value held by the superclass.
        mEditText.setId(this.mEditTextID);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setTextColor(Color.WHITE);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The field spans from 30dp on the left up to the delete button's left edge, so the text
        // never runs under the icon.
        editTextParams.addRule(RelativeLayout.LEFT_OF, deleteBtn.getId());
        editTextParams.leftMargin = DeviceUtils.dpToPx(30);
        mEditText.setLayoutParams(editTextParams);
        // With padding cleared, vertical centring uses the full height of the view.
        mEditText.setPadding(0, 0, 0, 0);

        // add text watch
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text makes the button INVISIBLE rather than GONE, so it keeps its space
                // and the edit text's width does not change as the user types.
                deleteBtn.setVisibility(mEditText.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // Children are added background first, so the grey field draws beneath the edit text and
        // the button.
        layout.addView(rootLayout);
        layout.addView(mEditText);
        layout.addView(deleteBtn, deleteBtnLayoutParams);

        relativeLayout.addView(layout);
    }

    @Override
    protected void addButton(Cocos2dxActivity activity, RelativeLayout relativeLayout) {
        // Keeps the superclass button unchanged; show hides its layout on every call.
        super.addButton(activity, relativeLayout);
    }

    @Override
    protected Drawable getRoundRectShape() {
        return super.getRoundRectShape();
    }

    @Override
    protected void hide() {
        // The bar is hidden together with the inherited hide steps.
        layout.setVisibility(View.INVISIBLE);
        super.hide();
    }

    @Override
    protected void show(String content, int maxLength, boolean isMultiline, boolean confirmHold, String confirmType, String inputType) {
        // The bar is made visible before super.show runs.
        layout.setVisibility(View.VISIBLE);
        super.show(content, maxLength, isMultiline, confirmHold, confirmType, inputType);

        // Set after super.show, so this is the last visibility applied to the button row on each
        // show.
        mButtonLayout.setVisibility(View.INVISIBLE);
    }

    protected class MarginEditText extends Cocos2dxEditText {

        /**
         * 60dp in pixels, the bar's height and the offset used at the start and after each
         * rotation.
         */
        private final int baseTopMargin;

        public MarginEditText(Cocos2dxActivity context) {

            super(context);
            baseTopMargin = DeviceUtils.dpToPx(60);
            // Starting at -60dp means a first setTopMargin call with that same value returns early
            // without touching the layout.
            mTopMargin = -baseTopMargin;
        }
        /**
         * set the edit control top margin
         */
        @Override
        protected void setTopMargin(int topMargin) {
            // A repeated value returns early and skips another layout pass.
            if (this.mTopMargin == topMargin) {
                return;
            }

            this.mTopMargin = topMargin;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ClearableEditBox.getLayout(ClearableEditBox.this).getLayoutParams();
            // The bar moves, not the edit text: subtracting its current height puts its bottom
            // edge at topMargin. For example, a topMargin of 900 px and a 180 px bar give a margin
            // of 720, so the bar spans 720 to 900. Before the bar's first layout getHeight is 0,
            // so its top edge lands at topMargin.
            layoutParams.topMargin = this.mTopMargin - ClearableEditBox.getLayout(ClearableEditBox.this).getHeight();

            ClearableEditBox.getLayout(ClearableEditBox.this).setLayoutParams(layoutParams);
            ClearableEditBox.getLayout(ClearableEditBox.this).requestLayout();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            int newRotation = newConfig.orientation;
            // Only a real orientation change resets the position; other configuration changes
            // leave the bar where it is.
            if (mOrientation != newRotation) {
                mOrientation = newRotation;
                // For example, at density 3 a 180 px bar gets a margin of -180 - 180 = -360 px,
                // which puts it above the top edge until the next setTopMargin call.
                setTopMargin(-baseTopMargin);
            }
            super.onConfigurationChanged(newConfig);
        }
    }

    /*
     * 方便 Cocos2dxEditText 内部直接引用的外部类的方法,提升权限
     */
    static RelativeLayout getLayout(ClearableEditBox bindBox) {
        // Returns the given box's bar, which is null if addEditText has not run.
        return bindBox.layout;
    }
}
