/*
 * Draws each day cell of a one-row week strip for the calendar library's WeekView, matching the
 * month grid's look. Scheme days get a ring and a corner badge with the scheme text, and each day
 * shows its number above centre with a short month name below. Unlike the month version, the draw
 * hooks receive only an x origin, so every vertical position is measured from the top of the
 * strip. The constructor fixes paints and badge sizes in px, and onPreviewHook sizes the ring from
 * the cell. The selection preference is read again on each draw.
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
import com.valtadex.nexigoal.data.prefs.PreferencesManager;

public class ColorfulWeekView extends WeekView {

    /**
     * Shared radius for the scheme ring and the selection circle, set in onPreviewHook.
     */
    private int mRadius;
    private Paint mTextPaint = new Paint();
    private Paint mColorfulCirclePaint = new Paint();
    private Paint mNoneColorfulCirclePaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    /**
     * Badge circle radius, 7dp converted to px.
     */
    private float mRadio;
    private int mPadding;
    private float mSchemeBaseLine;


    public ColorfulWeekView(Context context) {
        super(context);


        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mColorfulCirclePaint.setStyle(Paint.Style.STROKE);
        mColorfulCirclePaint.setStrokeWidth(dipToPx(context, 2.2f));
        mColorfulCirclePaint.setColor(0xfff54a00);

        mNoneColorfulCirclePaint.setAntiAlias(true);
        mNoneColorfulCirclePaint.setStyle(Paint.Style.STROKE);
        mNoneColorfulCirclePaint.setStrokeWidth(dipToPx(context, 2.2f));
        mNoneColorfulCirclePaint.setColor(0x90cfcfcf);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(0xfff54a00);
        mSchemeBasicPaint.setFakeBoldText(true);


        mRadio = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Badge text baseline below mPadding. At density 3 with a descent of 5, a top of -28 and a
        // bottom of 7, it comes to 21 - 5 + 17.5 + 3 = 36.5 px.
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);
    }

    @Override
    protected void onPreviewHook() {
        // Same 4/11 rule as the month grid: a 120 x 100 cell gives 100 / 11 = 9, times 4 = 36 px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        if (PreferencesManager.isCalendarSelection()) {
            // Centred at half the cell height because the strip has one row. True is returned
            // whether or not the circle was drawn.
            canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        }
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Only today's ring uses the accent paint; both rings sweep a full circle.
        if (calendar.isCurrentDay()) {
                canvas.drawArc(new RectF(x + mItemWidth / 2 - mRadius, mItemHeight / 2 - mRadius, x + mItemWidth / 2 + mRadius, mItemHeight / 2 + mRadius),
                    -90, 360, false, mColorfulCirclePaint);

        } else {
            canvas.drawArc(new RectF(x + mItemWidth / 2 - mRadius, mItemHeight / 2 - mRadius, x + mItemWidth / 2 + mRadius, mItemHeight / 2 + mRadius),
                    270, 360, false, mNoneColorfulCirclePaint);

        }

        // The colour is set again before the badge is filled. The badge centre lies mPadding +
        // mRadio below the strip top, and the text is shifted left by half its width.
        mSchemeBasicPaint.setColor(0xfff54a00);
        canvas.drawCircle(x + mItemWidth - mPadding - mRadio / 2, mPadding + mRadio, mRadio, mSchemeBasicPaint);

        canvas.drawText(calendar.getScheme(), x + mItemWidth - mPadding - mRadio / 2 - getTextWidth(calendar.getScheme()) / 2, mPadding + mSchemeBaseLine, mTextPaint);
    }

    private float getTextWidth(String text) {
        return mTextPaint.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // A negative cy raises the day number an eighth of the cell height above mTextBaseLine. A
        // height of 96 lifts it 12 px, while the month name sits 9 px below the baseline (96 / 10
        // in integer math).
        int cy = -mItemHeight/8;

        // A scheme day that is out of range or outside the current month gets the other-month
        // paint; days without a scheme ignore the range.
        boolean isInRange = isInRange(calendar);
        // The month-name paint's colour is chosen per branch: white when the selection circle is
        // drawn, black otherwise.
        if (isSelected && PreferencesManager.isCalendarSelection()) {
            mSelectedLunarTextPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + cy,
                    mSelectTextPaint);
        } else if (hasScheme) {
            mSelectedLunarTextPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + cy,
                    calendar.isCurrentMonth() && isInRange ?
                            mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            mSelectedLunarTextPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ?
                                    mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        canvas.drawText(getMonthName(calendar.getMonth()),
                cx,
                mTextBaseLine + (mItemHeight/10),
                mSelectedLunarTextPaint);
    }


    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 7dp at density 2.625 is 18.375 + 0.5 = 18.875, truncated to 18.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Months outside 1 to 12 give an empty label.
     */
    private String getMonthName(int monthNumber){
        String monthName;
        switch (monthNumber){
            case 1:
                monthName="Jan";
                break;
            case 2:
                monthName="Feb";
                break;
            case 3:
                monthName="Mar";
                break;
            case 4:
                monthName="Apr";
                break;
            case 5:
                monthName="May";
                break;
            case 6:
                monthName="Jun";
                break;
            case 7:
                monthName="Jul";
                break;
            case 8:
                monthName="Aug";
                break;
            case 9:
                monthName="Sep";
                break;
            case 10:
                monthName="Oct";
                break;
            case 11:
                monthName="Nov";
                break;
            case 12:
                monthName="Dec";
                break;
            default:
                return "";
        }
        return monthName;
    }
}
