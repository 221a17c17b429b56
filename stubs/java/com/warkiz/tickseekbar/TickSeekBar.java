// Stand-in for the TickSeekBar library, which no registry serves: a SeekBar over app:tsb_min..app:tsb_max with
// app:tsb_ticks_count evenly spaced ticks drawn on the track; a drag snaps to the nearest tick when released.
package com.warkiz.tickseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class TickSeekBar extends SeekBar {
    private final int mTicksCount;
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTickRadius;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TickSeekBar);
        int min = Math.round(a.getFloat(R.styleable.TickSeekBar_tsb_min, 0f));
        int max = Math.round(a.getFloat(R.styleable.TickSeekBar_tsb_max, 100f));
        mTicksCount = a.getInt(R.styleable.TickSeekBar_tsb_ticks_count, 0);
        a.recycle();
        setMax(max);
        setMin(min);
        if (mTicksCount > 1) {
            setKeyProgressIncrement(Math.max(1, (max - min) / (mTicksCount - 1)));
        }
        mTickRadius = 3 * context.getResources().getDisplayMetrics().density;
        mTickPaint.setColor(0xFF9E9E9E);
    }

    public void setProgress(float progress) {
        setProgress(nearestTick(Math.round(progress)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setProgress(nearestTick(getProgress()));
        }
        return handled;
    }

    private int tickValue(int i) {
        return getMin() + Math.round((getMax() - getMin()) * i / (float) (mTicksCount - 1));
    }

    private int nearestTick(int value) {
        if (mTicksCount < 2) {
            return value;
        }
        int best = tickValue(0);
        for (int i = 1; i < mTicksCount; i++) {
            int tick = tickValue(i);
            if (Math.abs(tick - value) < Math.abs(best - value)) {
                best = tick;
            }
        }
        return best;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTicksCount < 2) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mTicksCount; i++) {
            if (tickValue(i) == getProgress()) {
                continue; // the thumb sits there
            }
            float cx = left + width * i / (float) (mTicksCount - 1);
            canvas.drawCircle(cx, cy, mTickRadius, mTickPaint);
        }
    }
}
