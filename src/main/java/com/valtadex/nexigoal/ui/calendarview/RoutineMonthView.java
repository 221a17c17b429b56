/*
 * Draws each day cell of a month grid: a day number with a month abbreviation beneath it, a ring
 * around the selected day, and, for days carrying a scheme string, a coloured status ring plus a
 * small count badge. The constructor builds every Paint and the badge geometry once. onPreviewHook
 * then sizes the ring radius from the cell size, and the draw callbacks read those shared fields
 * for each cell at offset (x, y). The scheme string is parsed on every draw, so its format must
 * stay in step with ModelMapper.DATA_SEPERATOR.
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
import com.valtadex.nexigoal.mappers.ModelMapper;
import com.valtadex.nexigoal.ui.models.State;

public class RoutineMonthView extends MonthView {

    /**
     * Ring radius in pixels, set in onPreviewHook and read by both ring draws; it stays 0 until
     * that hook runs.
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
     * Badge circle radius in pixels (7dp); the badge centre and the count baseline are derived
     * from it.
     */
    private float mRadio;
    private int mPadding;
    /**
     * Offset from the badge top to the count text baseline, computed once from font metrics in the
     * constructor.
     */
    private float mSchemeBaseLine;

    public RoutineMonthView(Context context) {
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

        // The fill variant copies the stroke paint, so it shares that paint's colour and width and
        // changes only the style; it paints the badge behind the count.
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
        // Adds the badge radius, subtracts the descent, then adds half the full font height plus
        // 1dp, so the baseline lands near the badge's vertical middle.
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        // Renders the view in a software layer, with mSchemeBasicPaint as the layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply, so a 100px-wide, 120px-high cell gives 100 /
        // 11 = 9, then 9 * 4 = 36px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // Centres on the cell and draws 3px beyond mRadius, so it clears the status ring that
        // shares the same centre.
        canvas.drawCircle(
                x + mItemWidth / 2,
                y + mItemHeight / 2,
                mRadius + 3,
                mSelectedCirclePaint
        );
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        Paint drawPaint = mSchemeBasicPaint;
        // Square bounding box of side 2 * mRadius centred in the cell, used by the status ring.
        RectF rect = new RectF(x + mItemWidth / 2 - mRadius,
                y + mItemHeight / 2 - mRadius,
                x + mItemWidth / 2 + mRadius,
                y + mItemHeight / 2 + mRadius);

        // Scheme holds the state index and a count, joined by the data separator
        String[] schemeParts = calendar.getScheme().split(ModelMapper.DATA_SEPERATOR);
        // String.split takes the separator as a regular expression. A scheme without a second part
        // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException. The stored index is shifted by one, so a stored 0 selects the
        // second State constant.
        State state = State.values()[Integer.parseInt(schemeParts[0]) + 1];
        int progress = Integer.parseInt(schemeParts[1]);
        if (state.equals(State.Success)) {
            // A 360 degree arc starting at 270 degrees draws a full ring that begins at the top of
            // the cell.
            canvas.drawArc(rect, 270, 360, false, mSuccessCirclePaint);
            drawPaint = mSuccessCirclePaintWithFill;
        } else if (state.equals(State.Failure)) {
            canvas.drawArc(rect, 270, 360, false, mFailureCirclePaint);
            drawPaint = mFailureCirclePaintWithFill;
        } else {
            // Any other state shows a grey ring only when the count is positive. Otherwise nothing
            // is drawn, and the badge below is skipped too.
            if(progress > 0) {
                canvas.drawArc(rect, 270, 360, false, mNeutralCirclePaint);
                drawPaint = mNeutralCirclePaintWithFill;
            }
        }

        if(progress > 0) {
            // The badge sits in the top right corner. With density 2, mPadding is 8 and mRadio is
            // 14, so in a 100px cell at x = 0 the centre is at 100 - 8 - 7 = 85 across and y + 8 +
            // 14 = y + 22 down. The count is centred on it by subtracting half its measured width.
            canvas.drawCircle(x + mItemWidth - mPadding - mRadio / 2, y + mPadding + mRadio, mRadio, drawPaint);
            canvas.drawText(schemeParts[1],
                    x + mItemWidth - mPadding - mRadio / 2 - getTextWidth(schemeParts[1]) / 2,
                    y + mPadding + mSchemeBaseLine,
                    mTextPaintWhite);
        }

    }

    private float getTextWidth(String text) {
        return mTextPaintWhite.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Lifts the day number by an eighth of the cell height to leave room for the month
        // abbreviation below it.
        int cy = y - mItemHeight / 8;
        if (isSelected) {
            // Resets the month label paint to black. The scheme branch does not, so in that case
            // the label keeps whatever colour the paint last had.
            mSelectedLunarTextPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + cy,
                    mSelectTextPaint);

        } else if (hasScheme) {
            // Scheme days outside the displayed month use the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            mSelectedLunarTextPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    mTextBaseLine + cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth()
                            ? mCurMonthTextPaint :
                            mOtherMonthTextPaint);
        }
        // The month abbreviation is drawn a tenth of the cell height below the day text baseline.
        canvas.drawText(getMonthName(calendar.getMonth()), cx, mTextBaseLine + y + mItemHeight / 10,
                mSelectedLunarTextPaint);
    }

    private static int dipToPx(Context context, float dips) {
        // Multiplies by display density and adds 0.5 before truncating, so 2.2dp at density 1.5
        // gives 3.3 + 0.5 = 3.8, stored as 3.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private String getMonthName(int month) {
        // Months 1 to 12 map to three-letter English abbreviations; any other value yields an
        // empty label.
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
