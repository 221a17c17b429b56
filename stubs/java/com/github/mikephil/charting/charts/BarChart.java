// Stand-in for the MPAndroidChart library, which no registry serves: a view that draws the bar
// series it is given (grouped side by side by groupBars), a left and a right value axis, x labels
// from the x axis formatter, grid lines and a legend. It does not pan or zoom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Touches do nothing in this stub, unlike MPAndroidChart, where a tap highlights the bar under it
 * by default.
 */
public class BarChart extends View {
    private static final int TEXT_COLOR = Color.DKGRAY;
    private static final int GRID_COLOR = Color.rgb(220, 220, 220);

    /**
     * The description is kept only for callers to configure. This stub never draws it, unlike
     * MPAndroidChart, which draws an enabled description's text on the chart.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private BarData mData;
    private boolean mDrawBarShadow = false;
    private boolean mDrawGridBackground = false;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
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

    /** This chart never zooms, so pinch zoom is always off. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Draws a light full-height column behind every bar. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    /** Fills the plot area with light grey. */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getBarData() {
        return mData;
    }

    /**
     * Places bar j of group i at fromX + i * groupWidth + groupSpace / 2 + barSpace / 2
     * + barWidth / 2 + j * (barWidth + barSpace), where group i holds entry i of every set.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // With no data set, mData is null and this fails with a NullPointerException.
        // MPAndroidChart instead throws a RuntimeException asking for data to be set before
        // grouping.
        float barWidth = mData.getBarWidth();
        float groupWidth = mData.getGroupWidth(groupSpace, barSpace);
        List<IBarDataSet> sets = mData.getDataSets();
        for (int j = 0; j < sets.size(); j++) {
            List<BarEntry> entries = sets.get(j).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                entries.get(i).setX(fromX + i * groupWidth + groupSpace / 2f + barSpace / 2f
                        + barWidth / 2f + j * (barWidth + barSpace));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, unlike MPAndroidChart, which draws its no-data
        // text in the middle of the view.
        if (mData == null) {
            return;
        }
        List<IBarDataSet> sets = mData.getDataSets();
        float half = mData.getBarWidth() / 2f;

        // Data extent
        float dxMin = Float.MAX_VALUE, dxMax = -Float.MAX_VALUE, dyMin = 0f, dyMax = 0f;
        for (IBarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                dxMin = Math.min(dxMin, e.getX() - half);
                dxMax = Math.max(dxMax, e.getX() + half);
                dyMin = Math.min(dyMin, e.getY());
                dyMax = Math.max(dyMax, e.getY());
            }
        }
        if (dxMin > dxMax) {
            dxMin = 0f;
            dxMax = 1f;
        }
        float x0 = mXAxis.getAxisMinimum() != null ? mXAxis.getAxisMinimum() : dxMin;
        float x1 = mXAxis.getAxisMaximum() != null ? mXAxis.getAxisMaximum() : dxMax;
        if (x1 <= x0) {
            x1 = x0 + 1f;
        }
        float[] left = yRange(mAxisLeft, dyMin, dyMax);
        float[] right = yRange(mAxisRight, dyMin, dyMax);

        // Room for labels and an outside legend
        mPaint.setTextSize(10f * mDp);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float lineH = fm.descent - fm.ascent;
        float gap = 4f * mDp;
        RectF legendSize = legendSize();
        RectF c = new RectF(getPaddingLeft(), getPaddingTop() + lineH / 2f,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - lineH / 2f);
        if (mAxisLeft.isEnabled()) {
            c.left += labelsWidth(mAxisLeft, left) + gap;
        }
        if (mAxisRight.isEnabled()) {
            c.right -= labelsWidth(mAxisRight, right) + gap;
        }
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                c.top += lineH + gap;
            } else {
                c.bottom -= lineH + gap;
            }
        }
        if (!mLegend.isDrawInsideEnabled()) {
            float room = legendSize.height() + mLegend.getYOffset() * mDp;
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                c.top += room;
            } else {
                c.bottom -= room;
            }
        }
        if (c.width() <= 0 || c.height() <= 0) {
            return;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }

        // Horizontal grid lines and y labels
        mPaint.setStrokeWidth(1f * mDp);
        drawYAxis(canvas, mAxisLeft, left, c, true, fm, gap);
        drawYAxis(canvas, mAxisRight, right, c, false, fm, gap);

        // X labels (centred between steps when asked) and vertical grid lines
        if (mXAxis.isEnabled()) {
            float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : niceStep((x1 - x0) / 6f);
            float labelY = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                    ? c.top - gap - fm.descent : c.bottom + gap - fm.ascent;
            float lastRight = -Float.MAX_VALUE;
            for (float v = (float) Math.ceil(x0 / step) * step; v <= x1 + step / 1000f; v += step) {
                float pos = mXAxis.isCenterAxisLabelsEnabled() ? v + step / 2f : v;
                if (pos > x1) {
                    break;
                }
                float px = c.left + (pos - x0) / (x1 - x0) * c.width();
                if (mXAxis.isDrawGridLinesEnabled()) {
                    float gx = c.left + (v - x0) / (x1 - x0) * c.width();
                    mPaint.setColor(GRID_COLOR);
                    canvas.drawLine(gx, c.top, gx, c.bottom, mPaint);
                }
                String text = mXAxis.getValueFormatter().getFormattedValue(pos);
                float w = mPaint.measureText(text);
                if (px - w / 2f >= lastRight + gap) { // skip labels that would overlap
                    mPaint.setColor(TEXT_COLOR);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, px, labelY, mPaint);
                    lastRight = px + w / 2f;
                }
            }
        }

        // Bars, in set order
        canvas.save();
        canvas.clipRect(c);
        float base = Math.max(left[0], Math.min(left[1], 0f));
        for (IBarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                float l = c.left + (e.getX() - half - x0) / (x1 - x0) * c.width();
                float r = c.left + (e.getX() + half - x0) / (x1 - x0) * c.width();
                float top = yPx(Math.max(e.getY(), base), left, c);
                float bottom = yPx(Math.min(e.getY(), base), left, c);
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    // The shadow colour is fixed in this stub. MPAndroidChart takes it from each
                    // data set's bar shadow colour, which defaults to this same grey.
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(l, c.top, r, c.bottom, mPaint);
                }
                // Every bar of a set takes the set's one colour. MPAndroidChart steps through a
                // set's colour list entry by entry, so sets given several colours look different
                // here.
                mPaint.setColor(set.getColor());
                canvas.drawRect(l, top, r, bottom, mPaint);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(TEXT_COLOR);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(mData.getValueFormatter().getFormattedValue(e.getY()),
                            (l + r) / 2f, top - gap / 2f - fm.descent, mPaint);
                }
            }
        }
        canvas.restore();

        // Axis lines
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float ly = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? c.top : c.bottom;
            canvas.drawLine(c.left, ly, c.right, ly, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(c.left, c.top, c.left, c.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(c.right, c.top, c.right, c.bottom, mPaint);
        }

        drawLegend(canvas, legendSize, c);
    }

    /** {min, max, step} of a value axis: fixed ends if set, else 0 or the data, plus head room. */
    private static float[] yRange(YAxis axis, float dataMin, float dataMax) {
        float min = axis.getAxisMinimum() != null ? axis.getAxisMinimum() : Math.min(0f, dataMin);
        float max = axis.getAxisMaximum() != null ? axis.getAxisMaximum()
                : dataMax + (dataMax - min) * axis.getSpaceTop() / 100f;
        float step = Math.max(axis.getGranularity(), niceStep((max - min) / 5f));
        if (max - min < step) {
            max = min + step;
        }
        return new float[]{min, max, step};
    }

    /** 1, 2 or 5 times a power of ten, at least the raw step. */
    private static float niceStep(float raw) {
        if (raw <= 0f) {
            return 1f;
        }
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / mag;
        return (float) (mag * (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10));
    }

    private float yPx(float y, float[] range, RectF c) {
        return c.bottom - (y - range[0]) / (range[1] - range[0]) * c.height();
    }

    private float labelsWidth(YAxis axis, float[] range) {
        float w = 0f;
        for (float v = (float) Math.ceil(range[0] / range[2]) * range[2]; v <= range[1] + range[2] / 1000f; v += range[2]) {
            w = Math.max(w, mPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return w;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, RectF c, boolean isLeft,
                           Paint.FontMetrics fm, float gap) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v = (float) Math.ceil(range[0] / range[2]) * range[2]; v <= range[1] + range[2] / 1000f; v += range[2]) {
            float py = yPx(v, range, c);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(GRID_COLOR);
                canvas.drawLine(c.left, py, c.right, py, mPaint);
            }
            mPaint.setColor(TEXT_COLOR);
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v),
                    isLeft ? c.left - gap : c.right + gap, py - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    /** Width and height of the legend box: one colour square and label per set. */
    private RectF legendSize() {
        mPaint.setTextSize(mLegend.getTextSize() * mDp);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float lineH = fm.descent - fm.ascent;
        float form = 8f * mDp, formGap = 4f * mDp, entryGap = 12f * mDp;
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float w = 0f, h = 0f;
        List<IBarDataSet> sets = mData.getDataSets();
        for (IBarDataSet set : sets) {
            float ew = form + formGap + mPaint.measureText(String.valueOf(set.getLabel()));
            if (vertical) {
                w = Math.max(w, ew);
                h += lineH + (h > 0 ? mLegend.getYEntrySpace() * mDp : 0f);
            } else {
                w += ew + (w > 0 ? entryGap : 0f);
                h = lineH;
            }
        }
        mPaint.setTextSize(10f * mDp);
        return new RectF(0, 0, w, h);
    }

    private void drawLegend(Canvas canvas, RectF size, RectF content) {
        RectF area = mLegend.isDrawInsideEnabled() ? content : new RectF(getPaddingLeft(),
                getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float xOff = mLegend.getXOffset() * mDp, yOff = mLegend.getYOffset() * mDp;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT: x = area.right - xOff - size.width(); break;
            case CENTER: x = area.centerX() - size.width() / 2f; break;
            default: x = area.left + xOff;
        }
        float y;
        if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            y = area.top + yOff;
        } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER
                && mLegend.isDrawInsideEnabled()) {
            y = area.centerY() - size.height() / 2f;
        } else {
            y = area.bottom - yOff - size.height();
        }

        mPaint.setTextSize(mLegend.getTextSize() * mDp);
        mPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float lineH = fm.descent - fm.ascent;
        float form = 8f * mDp, formGap = 4f * mDp, entryGap = 12f * mDp;
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        for (IBarDataSet set : mData.getDataSets()) {
            String label = String.valueOf(set.getLabel());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            float formTop = y + (lineH - form) / 2f;
            canvas.drawRect(x, formTop, x + form, formTop + form, mPaint);
            mPaint.setColor(TEXT_COLOR);
            canvas.drawText(label, x + form + formGap, y - fm.ascent, mPaint);
            if (vertical) {
                y += lineH + mLegend.getYEntrySpace() * mDp;
            } else {
                x += form + formGap + mPaint.measureText(label) + entryGap;
            }
        }
        mPaint.setTextSize(10f * mDp);
    }
}
