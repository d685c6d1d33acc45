/*
 * Lays out children left to right in rows, starting a new row whenever the next child is wider
 * than the space left in the current one, so items wrap like words in a paragraph. onMeasure
 * measures every child, then, when the height mode is AT_MOST or UNSPECIFIED, calls
 * getDesiredHeight to add up the row heights. onLayout later replays the same wrapping rule in
 * layoutHorizontal to place each child at its measured size. Both passes skip GONE children and
 * ignore child margins, so the measured height and the placement agree.
 */
package com.lanbero.gamesdk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoFeedLayout extends ViewGroup {

    public AutoFeedLayout(final Context context) {
        this(context, null);
    }

    public AutoFeedLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFeedLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes a width in pixels, not a spec, since onMeasure passes the spec's size. Each row adds
     * the height of its tallest child. Example with no padding, content width 100 and children of
     * 60x20, 50x30 and 30x10: the first leaves 40, and the second does not fit, so 20 is added. A
     * new row then holds 50 and 30, giving 20 + 30 = 50.
     */
    private int getDesiredHeight(final int widthMeasureSpec) {
        final int rowContentWidth = widthMeasureSpec - getPaddingLeft() - getPaddingRight();
        int desiredHeight = getPaddingTop() + getPaddingBottom();
        int remainingSpaceInThisRow = rowContentWidth;
        int maxItemHeightInInThisRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // GONE children take no space, matching layoutHorizontal.
            if (null == child || GONE == child.getVisibility()) {
                continue;
            }
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // A child wider than the whole row still goes on a fresh row of its own. When it is
            // the first child this adds a zero-height row, and the remaining space turns negative,
            // so the next child wraps.
            if (remainingSpaceInThisRow < childWidth) {
                desiredHeight += maxItemHeightInInThisRow;
                remainingSpaceInThisRow = rowContentWidth;
                maxItemHeightInInThisRow = 0;
            }
            remainingSpaceInThisRow -= childWidth;
            maxItemHeightInInThisRow = Math.max(childHeight, maxItemHeightInInThisRow);
        }
        // The last row is never closed inside the loop, so its height is added here.
        return desiredHeight + maxItemHeightInInThisRow;
    }

    /**
     * Relies on the measured width set during onMeasure, so it must run after measurement.
     * Coordinates passed to child.layout are relative to this view, which is why onLayout's bounds
     * are not needed.
     */
    private void layoutHorizontal() {
        final int rightEdge = getMeasuredWidth();
        final int rowContentWidth = rightEdge - getPaddingLeft() - getPaddingRight();
        int nextLeft = getPaddingLeft();
        int nextTop = getPaddingTop();
        int remainingSpaceInThisRow = rowContentWidth;
        int maxItemHeightInInThisRow = 0;

        final int autoFeedLayoutChildCount = getChildCount();
        for (int i = 0; i < autoFeedLayoutChildCount; i++) {
            final View child = getChildAt(i);
            if (null == child || GONE == child.getVisibility()) {
                continue;
            }

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            if (remainingSpaceInThisRow < childWidth) {
                nextTop += maxItemHeightInInThisRow;
                nextLeft = getPaddingLeft();

                remainingSpaceInThisRow = rowContentWidth;
                maxItemHeightInInThisRow = 0;
            }

            setChildFrame(child, nextLeft, nextTop, childWidth, childHeight);
            nextLeft += childWidth;
            remainingSpaceInThisRow -= childWidth;
            maxItemHeightInInThisRow = Math.max(maxItemHeightInInThisRow, childHeight);
        }
    }

    private void setChildFrame(final View child, final int left, final int top, final int width, final int height) {
        child.layout(left, top, left + width, top + height);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        layoutHorizontal();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int desiredHeight;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // EXACTLY keeps the parent's height. Otherwise the height becomes an EXACTLY spec of the
        // wrapped content height, which View.onMeasure then takes as is.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            desiredHeight = getDesiredHeight(widthSize);
            final int desiredHeightMeasure = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, desiredHeightMeasure);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
