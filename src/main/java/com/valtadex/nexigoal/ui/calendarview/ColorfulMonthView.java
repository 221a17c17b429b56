/*
 * Draws each day cell of a month grid for the calendar library's MonthView. A day with a scheme
 * gets a ring and a small badge in the cell's top-right corner holding the scheme text. Every day
 * shows its number raised above the centre, with a three-letter month name beneath it. Paints and
 * badge sizes are fixed in the constructor from dp values, while the ring radius is recomputed in
 * onPreviewHook from the cell size. Whether the selected day gets its filled circle and white
 * number depends on PreferencesManager.isCalendarSelection(), read on every draw.
 */
package com.valtadex.nexigoal.ui.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;

public class ColorfulMonthView extends MonthView {

    /**
     * Radius of both the scheme ring and the selection circle, set in onPreviewHook.
     */
    private int mRadius;
    private Paint mTextPaint = new Paint();
    private Paint mColorfulCirclePaint = new Paint();
    private Paint mNoneColorfulCirclePaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    /**
     * Badge circle radius in px (7dp).
     */
    private float mRadio;
    /**
     * Offset that places the badge in from the cell's top-right corner.
     */
    private int mPadding;
    /**
     * Baseline of the badge text, measured down from y + mPadding.
     */
    private float mSchemeBaseLine;


    public ColorfulMonthView(Context context) {
        super(context);

        mColorfulCirclePaint.setStyle(Paint.Style.STROKE);
        mColorfulCirclePaint.setStrokeWidth(dipToPx(context, 2.2f));
        mColorfulCirclePaint.setColor(0xfff54a00);

        mNoneColorfulCirclePaint.setAntiAlias(true);
        mNoneColorfulCirclePaint.setStyle(Paint.Style.STROKE);
        mNoneColorfulCirclePaint.setStrokeWidth(dipToPx(context, 2.2f));
        mNoneColorfulCirclePaint.setColor(0x90cfcfcf);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);


        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setColor(0xfff54a00);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);


        mRadio = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Baseline = badge radius, minus the descent, plus half the font's full height, plus 1dp.
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);
    }

    @Override
    protected void onPreviewHook() {
        // Integer math: a 110 x 90 px cell gives 90 / 11 = 8, times 4 = 32 px, so the ring spans
        // 64 px of the 90.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // With selection turned off no circle is drawn, yet true is still returned to the library.
        if (PreferencesManager.isCalendarSelection()) {
            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        }
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        mSchemeBasicPaint.setColor(0xfff54a00);

        // Today gets a ring in the accent paint and other scheme days a ring in the second paint.
        // Both sweep a full 360 degrees, so the start angle does not change what appears.
        if (calendar.isCurrentDay()) {
            canvas.drawArc(new RectF(x + mItemWidth / 2 - mRadius,
                    y + mItemHeight / 2 - mRadius,
                    x + mItemWidth / 2 + mRadius,
                    y + mItemHeight / 2 + mRadius),
                    -90, 360, false, mColorfulCirclePaint
            );
        } else {
            canvas.drawArc(new RectF(x + mItemWidth / 2 - mRadius, y + mItemHeight / 2 - mRadius, x + mItemWidth / 2 + mRadius, y + mItemHeight / 2 + mRadius),
                    270, 360, false, mNoneColorfulCirclePaint);
        }
        // The badge centre sits mPadding + mRadio below the cell top, so its top edge touches y +
        // mPadding. The scheme text is centred on the same x by subtracting half its measured
        // width from the left-aligned draw position.
        canvas.drawCircle(x + mItemWidth - mPadding - mRadio / 2, y + mPadding + mRadio, mRadio, mSchemeBasicPaint);

        canvas.drawText(calendar.getScheme(), x + mItemWidth - mPadding - mRadio / 2 - getTextWidth(calendar.getScheme()) / 2, y + mPadding + mSchemeBaseLine, mTextPaint);
    }

    private float getTextWidth(String text) {
        return mTextPaint.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baselineY = (mTextBaseLine+y);
        int cx = x + mItemWidth / 2;
        // cy lifts the day number an eighth of the cell height above the library's baseline,
        // leaving room for the month name. With a height of 80, the number sits 10 px above the
        // baseline and the month name 8 px below it.
        int cy = y-mItemHeight/8;
        // mSelectedLunarTextPaint also draws the month name below, so each branch sets its colour
        // first: white on the selected circle, black otherwise.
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
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            mSelectedLunarTextPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                        calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
        canvas.drawText(getMonthName(calendar.getMonth()),
                cx,
                mTextBaseLine + y + (mItemHeight/10),
                mSelectedLunarTextPaint);
    }

    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 2.2dp at density 3 gives 6.6 + 0.5 = 7.1, cast to 7.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Maps 1 to 12 onto English short names; any other value yields an empty string, so no label
     * shows.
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
