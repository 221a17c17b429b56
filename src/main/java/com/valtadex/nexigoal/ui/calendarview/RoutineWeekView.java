/*
 * Draws each day cell of a single week row with the same layout as the month grid: a day number
 * over a month abbreviation, a selection ring, and, for scheme days, a status ring and a count
 * badge. The row has no y offset, so vertical positions are measured from the top of the view.
 * Paints and badge geometry are built once in the constructor, onPreviewHook sets the ring radius
 * from the cell size, and the draw callbacks read those fields for each cell at offset x.
 */
package com.valtadex.nexigoal.ui.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.valtadex.nexigoal.mappers.ModelMapper;
import com.valtadex.nexigoal.ui.models.State;

public class RoutineWeekView extends WeekView {

    /**
     * Ring radius in pixels; it is 0 until onPreviewHook runs.
     */
    private int mRadius;
    private Paint mTextPaintWhite = new Paint();
    private Paint mSelectedCirclePaint = new Paint();
    private Paint mSuccessCirclePaint = new Paint();
    private Paint mSuccessCirclePaintWithFill;
    private Paint mNeutralCirclePaint = new Paint();
    private Paint mNeutralCirclePaintWithFill;
    private Paint mFailureCirclePaint = new Paint();
    private Paint mFailureCirclePaintWithFill;
    private Paint mSchemeBasicPaint = new Paint();
    private Paint mColorfulCirclePaint = new Paint();
    private Paint mNoneColorfulCirclePaint = new Paint();

    /**
     * Badge circle radius, 7dp converted to pixels.
     */
    private float mRadio;
    private int mPadding;
    /**
     * Baseline offset for the count text, measured from the badge top.
     */
    private float mSchemeBaseLine;


    public RoutineWeekView(Context context) {
        super(context);

        mTextPaintWhite.setTextSize(dipToPx(context, 8));
        mTextPaintWhite.setColor(Color.WHITE);
        mTextPaintWhite.setAntiAlias(true);
        mTextPaintWhite.setFakeBoldText(true);

        mSelectedCirclePaint.setAntiAlias(true);
        mSelectedCirclePaint.setStyle(Paint.Style.STROKE);
        mSelectedCirclePaint.setStrokeWidth(dipToPx(context, 2.5f));
        mSelectedCirclePaint.setColor(0xFF8DB6FC);

        mSuccessCirclePaint.setAntiAlias(true);
        mSuccessCirclePaint.setStyle(Paint.Style.STROKE);
        mSuccessCirclePaint.setStrokeWidth(dipToPx(context, 2.2f));
        mSuccessCirclePaint.setColor(0xFF43D87B);

        // Copy of the stroke paint with FILL_AND_STROKE style, used to fill the badge in the
        // ring's colour.
        mSuccessCirclePaintWithFill = new Paint(mSuccessCirclePaint);
        mSuccessCirclePaintWithFill.setStyle(Paint.Style.FILL_AND_STROKE);

        mNeutralCirclePaint.setAntiAlias(true);
        mNeutralCirclePaint.setStyle(Paint.Style.STROKE);
        mNeutralCirclePaint.setStrokeWidth(dipToPx(context, 2.2f));
        mNeutralCirclePaint.setColor(0xFFB7B7B7);

        mNeutralCirclePaintWithFill = new Paint(mNeutralCirclePaint);
        mNeutralCirclePaintWithFill.setStyle(Paint.Style.FILL_AND_STROKE);

        mFailureCirclePaint.setAntiAlias(true);
        mFailureCirclePaint.setStyle(Paint.Style.STROKE);
        mFailureCirclePaint.setStrokeWidth(dipToPx(context, 2.2f));
        mFailureCirclePaint.setColor(0xFFE57373);

        mFailureCirclePaintWithFill = new Paint(mFailureCirclePaint);
        mFailureCirclePaintWithFill.setStyle(Paint.Style.FILL_AND_STROKE);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xFF4242CA);
        mSchemeBasicPaint.setFakeBoldText(true);

        mRadio = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Combines the badge radius with half the font height, minus the descent, plus 1dp, to
        // place the count near the badge centre.
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        // Software layer, using mSchemeBasicPaint as the layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);


    }

    @Override
    protected void onPreviewHook() {
        // Integer division comes first: a 90px cell gives 90 / 11 = 8, then 8 * 4 = 32px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
        // The vertical centre is half the item height because the row starts at the top of the
        // view. The extra 3px keeps the selection ring outside the status ring.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius + 3, mSelectedCirclePaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        Paint drawPaint = mSchemeBasicPaint;
        // Bounding square of side 2 * mRadius around the cell centre.
        RectF rect = new RectF(x + mItemWidth / 2 - mRadius,
                mItemHeight / 2 - mRadius,
                x + mItemWidth / 2 + mRadius,
                mItemHeight / 2 + mRadius);

        // Scheme holds the state index and a count, joined by the data separator
        String[] schemeParts = calendar.getScheme().split(ModelMapper.DATA_SEPERATOR);
        // Parsing assumes two numeric parts. split treats the separator as a regular expression,
        // and missing or non-numeric parts throw. Adding one means a stored 0 picks the second
        // State constant.
        State state = State.values()[Integer.parseInt(schemeParts[0]) + 1];
        int progress = Integer.parseInt(schemeParts[1]);
        if (state.equals(State.Success)) {
            // Full 360 degree ring, starting from the top.
            canvas.drawArc(rect, 270, 360, false, mSuccessCirclePaint);
            drawPaint = mSuccessCirclePaintWithFill;
        } else if (state.equals(State.Failure)) {
            canvas.drawArc(rect, 270, 360, false, mFailureCirclePaint);
            drawPaint = mFailureCirclePaintWithFill;
        } else {
            // For other states, the grey ring and the badge appear only with a positive count.
            if(progress > 0) {
                canvas.drawArc(rect, 270, 360, false, mNeutralCirclePaint);
                drawPaint = mNeutralCirclePaintWithFill;
            }
        }

        if(progress > 0) {
            // The badge centre is mPadding + mRadio / 2 in from the cell's right edge and mPadding
            // + mRadio down. At density 3 that is 12 + 10.5 = 22.5px in and 12 + 21 = 33px down.
            // The text x subtracts half its measured width to centre it.
            canvas.drawCircle(x + mItemWidth - mPadding - mRadio / 2, mPadding + mRadio, mRadio, drawPaint);
            canvas.drawText(schemeParts[1],
                    x + mItemWidth - mPadding - mRadio / 2 - getTextWidth(schemeParts[1]) / 2,
                    mPadding + mSchemeBaseLine,
                    mTextPaintWhite);
        }
    }

    private float getTextWidth(String text) {
        return mTextPaintWhite.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Raises the day number by an eighth of the item height, leaving space for the month
        // label.
        int cy = -mItemHeight / 8;

        // Only the scheme branch uses this. Scheme days outside the displayed month, or outside
        // the range, get the other-month paint.
        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            // Forces the month label paint to black. The scheme branch skips this, so there the
            // label keeps the colour last set on that shared paint.
            mSelectedLunarTextPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + cy,
                    mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy,
                    calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            mSelectedLunarTextPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    mTextBaseLine+cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        // The month abbreviation sits a tenth of the item height below the day text baseline.
        canvas.drawText(getMonthName(calendar.getMonth()), cx, mTextBaseLine + mItemHeight/10,
                mSelectedLunarTextPaint);

    }

    private static int dipToPx(Context context, float dips) {
        // Scales dips by screen density and adds 0.5 before the int cast, so 8dp at density 2.75
        // gives 22 + 0.5 = 22.5, stored as 22.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private String getMonthName(int month) {
        // Values 1 to 12 map to three-letter abbreviations; other values give an empty label.
        switch (month) {
            case 1:
                return "Jan";
            case 2:
                return "Feb";
            case 3:
                return "Mar";
            case 4:
                return "Apr";
            case 5:
                return "May";
            case 6:
                return "Jun";
            case 7:
                return "Jul";
            case 8:
                return "Aug";
            case 9:
                return "Sep";
            case 10:
                return "Oct";
            case 11:
                return "Nov";
            case 12:
                return "Dec";
            default:
                return "";
        }
    }
}
