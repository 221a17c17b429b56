// Stand-in for the BubbleNavigation library, which no registry serves: a horizontal bar whose children declared in
// XML are the items. The active item sits on a rounded "bubble" at full opacity; the others are dimmed.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

public class BubbleNavigationLinearView extends LinearLayout {
    private static final float INACTIVE_ALPHA = 0.55f;

    private BubbleNavigationChangeListener mListener;
    private int mActive = 0;

    public BubbleNavigationLinearView(Context context) {
        this(context, null);
    }

    public BubbleNavigationLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = indexOfChild(v);
                if (position < 0 || position == mActive) {
                    return;
                }
                setCurrentActiveItem(position);
                if (mListener != null) {
                    mListener.onNavigationChanged(v, position);
                }
            }
        });
        updateHighlight();
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        mListener = listener;
    }

    /** Only moves the highlight; the listener is not called. */
    public void setCurrentActiveItem(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        mActive = position;
        updateHighlight();
    }

    public void setTypeface(Typeface typeface) {
        applyTypeface(this, typeface);
    }

    private static void applyTypeface(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                applyTypeface((ViewGroup) child, typeface);
            }
        }
    }

    private void updateHighlight() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean active = i == mActive;
            child.setActivated(active);
            child.setAlpha(active ? 1f : INACTIVE_ALPHA);
            child.setBackground(active ? bubbleFor(child) : null);
        }
    }

    private Drawable bubbleFor(View item) {
        int color = item instanceof TextView ? ((TextView) item).getCurrentTextColor() : 0xFF000000;
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor((color & 0x00FFFFFF) | 0x22000000);
        bubble.setCornerRadius(1000f);
        return bubble;
    }
}
