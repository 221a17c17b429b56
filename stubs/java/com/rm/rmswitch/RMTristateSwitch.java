// Stand-in for the RMSwitch library, which no registry serves: a three-position switch (0 = left, 1 = middle,
// 2 = right). A user tap moves it to the next state and notifies the observers; setState() does not notify.
package com.rm.rmswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RMTristateSwitch extends View {
    private static final int STATE_LEFT = 0;
    private static final int STATE_MIDDLE = 1;
    private static final int STATE_RIGHT = 2;

    private static final int[] KNOB_COLORS = {0xFFE53935, 0xFF9E9E9E, 0xFF43A047};

    public interface RMTristateSwitchObserver {
        void onCheckStateChange(RMTristateSwitch switchView, int state);
    }

    private final List<RMTristateSwitchObserver> mObservers = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final float mDensity;
    private int mState = STATE_MIDDLE;

    public RMTristateSwitch(Context context) {
        this(context, null);
    }

    public RMTristateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
    }

    public void addSwitchObserver(RMTristateSwitchObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public int getState() {
        return mState;
    }

    /** Sets the state without notifying the observers. */
    public void setState(int state) {
        if (state < STATE_LEFT || state > STATE_RIGHT) {
            return;
        }
        mState = state;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setState((mState + 1) % 3);
        for (RMTristateSwitchObserver observer : new ArrayList<>(mObservers)) {
            observer.onCheckStateChange(this, mState);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(Math.round(72 * mDensity) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(Math.round(28 * mDensity) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mTrack.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = mTrack.height() / 2;
        mPaint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        float knobRadius = radius - 2 * mDensity;
        float travel = mTrack.width() - 2 * radius;
        float cx = mTrack.left + radius + travel * mState / 2f;
        mPaint.setColor(KNOB_COLORS[mState]);
        canvas.drawCircle(cx, mTrack.centerY(), knobRadius, mPaint);
    }
}
