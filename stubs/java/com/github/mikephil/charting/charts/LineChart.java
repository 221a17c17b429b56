// Stand-in for the MPAndroidChart library, which no registry serves: a view that keeps the line
// series it is given and draws each one as a line with a dot on every point. The app has no
// caller for it, so it draws no axes, labels or legend, and it does not pan or zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private LineData mData;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** This chart reacts to no touch, so there is nothing to switch. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** This chart never pans. */
    public void setDragEnabled(boolean enabled) {
    }

    /** This chart never zooms. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /** Shows the lines at once (no animation). */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float yMax = 0f;
        for (ILineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                yMax = Math.max(yMax, e.getY());
            }
        }
        float x0 = mXAxis.getAxisMinimum() != null ? mXAxis.getAxisMinimum() : 0f;
        float x1 = mXAxis.getAxisMaximum() != null ? mXAxis.getAxisMaximum() : mData.getXMax();
        float y0 = mAxisLeft.getAxisMinimum() != null ? mAxisLeft.getAxisMinimum() : 0f;
        float y1 = mAxisLeft.getAxisMaximum() != null ? mAxisLeft.getAxisMaximum() : yMax * 1.1f;
        if (x1 <= x0) {
            x1 = x0 + 1f;
        }
        if (y1 <= y0) {
            y1 = y0 + 1f;
        }
        float dp = getResources().getDisplayMetrics().density;
        float l = getPaddingLeft() + 8f * dp, t = getPaddingTop() + 8f * dp;
        float w = getWidth() - getPaddingRight() - 8f * dp - l, h = getHeight() - getPaddingBottom() - 8f * dp - t;
        for (ILineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            mPaint.setStrokeWidth(set.getLineWidth() * dp);
            for (int i = 0; i < entries.size(); i++) {
                float px = l + (entries.get(i).getX() - x0) / (x1 - x0) * w;
                float py = t + h - (entries.get(i).getY() - y0) / (y1 - y0) * h;
                if (i > 0) {
                    mPaint.setColor(set.getColor());
                    canvas.drawLine(l + (entries.get(i - 1).getX() - x0) / (x1 - x0) * w,
                            t + h - (entries.get(i - 1).getY() - y0) / (y1 - y0) * h, px, py, mPaint);
                }
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, set.getCircleRadius() * dp, mPaint);
            }
        }
    }
}
