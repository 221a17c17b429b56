package com.valtadex.nexigoal.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valtadex.nexigoal.R;

/**
 * Shows a percentage (0 to 100) of elapsed time. A view at least half as tall as it is wide draws
 * a ring that fills clockwise from the top; a flatter view draws a horizontal bar.
 */
public class ProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.light_gray));
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Values outside 0..100 (added seconds, an overrun) are clamped.
     */
    public void setProgress(int percent) {
        mProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) return;

        if (height * 2 < width) {
            // Bar: rounded track with the elapsed part drawn over it from the left.
            float radius = height / 2f;
            mRect.set(left, top, left + width, top + height);
            canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
            if (mProgress > 0) {
                mRect.right = left + Math.max(height, width * mProgress / 100f);
                canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
            }
        } else {
            // Ring: stroke width a tenth of the smaller side, centred in the view.
            float size = Math.min(width, height);
            float stroke = size / 10f;
            mTrackPaint.setStyle(Paint.Style.STROKE);
            mProgressPaint.setStyle(Paint.Style.STROKE);
            mTrackPaint.setStrokeWidth(stroke);
            mProgressPaint.setStrokeWidth(stroke);
            mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
            float cx = left + width / 2f;
            float cy = top + height / 2f;
            float r = (size - stroke) / 2f;
            mRect.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawOval(mRect, mTrackPaint);
            canvas.drawArc(mRect, -90, 360f * mProgress / 100f, false, mProgressPaint);
            mTrackPaint.setStyle(Paint.Style.FILL);
            mProgressPaint.setStyle(Paint.Style.FILL);
        }
    }
}
