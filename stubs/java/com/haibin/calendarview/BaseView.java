// Stand-in for the CalendarView library, which no registry serves: the common base of MonthView and WeekView,
// a grid of day cells (7 per row) drawn through the subclass hooks; a tap selects a cell, a horizontal swipe pages the month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Cell colours, text sizes and the 56dp row height are fixed in the constructor here, whereas the
 * library takes them from the host calendar's settings.
 */
abstract class BaseView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();

    CalendarView mHost;
    List<Calendar> mItems = new ArrayList<>();
    private final int mRows;
    private float mDownX;
    private float mDownY;

    BaseView(Context context, int rows) {
        super(context);
        mRows = rows;
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        textPaint(mCurMonthTextPaint, 0xFF333333, 14);
        textPaint(mOtherMonthTextPaint, 0xFF9E9E9E, 14);
        textPaint(mCurDayTextPaint, 0xFFF54A00, 14);
        textPaint(mSchemeTextPaint, 0xFF333333, 14);
        // Dark enough to read on the selection disc below and on a light background.
        textPaint(mSelectTextPaint, 0xFF0B1E4A, 14);
        mSelectTextPaint.setFakeBoldText(true);
        textPaint(mSelectedLunarTextPaint, 0xFF000000, 8);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF3D7FE0);
    }

    private void textPaint(Paint paint, int color, float sp) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
    }

    protected void onPreviewHook() {
    }

    abstract boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    abstract void drawScheme(Canvas canvas, Calendar calendar, int x, int y);

    abstract void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    void setItems(List<Calendar> items) {
        mItems = items;
        invalidate();
    }

    private boolean computeSizes() {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
        return mItemWidth > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mRows * mItemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!computeSizes()) {
            return;
        }
        onPreviewHook();
        Calendar selected = mHost == null ? null : mHost.mSelected;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar cell = mItems.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = getPaddingTop() + (i / 7) * mItemHeight;
            boolean hasScheme = cell.hasScheme();
            boolean isSelected = cell.equals(selected);
            if (hasScheme) {
                boolean drawn = isSelected && drawSelected(canvas, cell, x, y, true);
                if (!isSelected || drawn) {
                    drawScheme(canvas, cell, x, y);
                }
            } else if (isSelected) {
                drawSelected(canvas, cell, x, y, false);
            }
            drawText(canvas, cell, x, y, hasScheme, isSelected);
        }
    }

    /** The cell under a point of this view, or null. */
    Calendar cellAt(float x, float y) {
        if (!computeSizes()) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) ((y - getPaddingTop()) / mItemHeight);
        int index = row * 7 + col;
        if (x < getPaddingLeft() || y < getPaddingTop() || col > 6 || row >= mRows || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float mx = Math.abs(event.getX() - mDownX);
                if (mx > slop && mx > Math.abs(event.getY() - mDownY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (mHost == null) {
                    return true;
                }
                // In the library, a pager around the month views does the month paging; here a
                // horizontal swipe of more than twice the touch slop calls the host's pageMonth
                // itself, with a leftward swipe giving the next month.
                if (Math.abs(dx) > 2 * slop && Math.abs(dx) > Math.abs(dy)) {
                    mHost.pageMonth(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                    Calendar cell = cellAt(event.getX(), event.getY());
                    if (cell != null) {
                        mHost.onCellTapped(cell);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
