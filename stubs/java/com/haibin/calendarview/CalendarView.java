// Stand-in for the CalendarView library, which no registry serves: a title bar with month arrows, a weekday
// header and a month grid drawn by the app's MonthView subclass (named in app:cv_month_view), with day
// selection, scheme marks and a 12-month year grid. The app's WeekView subclass (app:cv_week_view) is built
// and kept up to date with the selected week, but stays hidden.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /**
     * This stub fixes the year range at 1900 to 2099 and checks only the year, whereas the library
     * takes its range from the view's min_year and max_year attributes and also bounds month and
     * day.
     */
    static final int MIN_YEAR = 1900;
    static final int MAX_YEAR = 2099;

    private final TextView mTitle;
    private final LinearLayout mWeekBar;
    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private final LinearLayout mYearGrid;
    private final TextView[] mMonthCells = new TextView[12];

    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearListener;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private int mWeekStart = java.util.Calendar.SUNDAY;
    private int mShownYear;
    private int mShownMonth;
    private int mGridYear;
    private int mReportedYear;
    Calendar mSelected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthClass = a.getString(R.styleable.CalendarView_cv_month_view);
        String weekClass = a.getString(R.styleable.CalendarView_cv_week_view);
        a.recycle();

        // The title bar with its month arrows is built only in this stub; the library's
        // CalendarView draws no title of its own.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(arrow("\u2039", -1));
        mTitle = label(16);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        bar.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(arrow("\u203A", 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mWeekBar = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView day = label(12);
            day.setTextColor(0xFF757575);
            mWeekBar.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMonthView = create(context, monthClass, MonthView.class);
        mMonthView.mHost = this;
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWeekView = create(context, weekClass, WeekView.class);
        mWeekView.mHost = this;
        // This stub never makes the week view visible, so the calendar never collapses to a single
        // week row. In the library, a surrounding CalendarLayout shows this row when it is
        // collapsed.
        mWeekView.setVisibility(GONE);
        addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // This stub's year grid is twelve text cells with short month names, whereas the library's
        // year view draws each month as a small grid of days.
        mYearGrid = new LinearLayout(context);
        mYearGrid.setOrientation(VERTICAL);
        String[] names = DateFormatSymbols.getInstance().getShortMonths();
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 3; c++) {
                final int month = r * 3 + c + 1;
                TextView cell = label(16);
                cell.setGravity(Gravity.CENTER);
                cell.setText(names[month - 1]);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickMonth(month);
                    }
                });
                mMonthCells[month - 1] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            mYearGrid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        mYearGrid.setVisibility(GONE);
        addView(mYearGrid, new LayoutParams(LayoutParams.MATCH_PARENT, 6 * mMonthView.mItemHeight));

        java.util.Calendar today = java.util.Calendar.getInstance();
        mSelected = cell(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH), true);
        mShownYear = mSelected.getYear();
        mShownMonth = mSelected.getMonth();
        mReportedYear = mShownYear;
        layoutWeekBar();
        refresh();
    }

    private static <T extends BaseView> T create(Context context, String className, Class<T> type) {
        // A missing cv_month_view or cv_week_view attribute throws here in this stub, whereas the
        // library falls back to its default month and week views.
        if (className == null) {
            throw new IllegalStateException("CalendarView needs app:cv_month_view and app:cv_week_view");
        }
        try {
            return Class.forName(className).asSubclass(type).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + className, e);
        }
    }

    private TextView label(float sp) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setTextColor(0xFF333333);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private TextView arrow(String text, final int direction) {
        TextView t = label(22);
        t.setText(text);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYearGrid.getVisibility() == VISIBLE) {
                    pageYear(direction);
                } else {
                    pageMonth(direction);
                }
            }
        });
        return t;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    public void setWeekStarWithSat() {
        setWeekStart(java.util.Calendar.SATURDAY);
    }

    private void setWeekStart(int dayOfWeek) {
        mWeekStart = dayOfWeek;
        layoutWeekBar();
        refresh();
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void scrollToCurrent() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        if (mYearGrid.getVisibility() == VISIBLE) {
            mGridYear = today.get(java.util.Calendar.YEAR);
            refreshYearGrid();
        }
        select(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH), false);
    }

    public void scrollToSelectCalendar() {
        select(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay(), false);
    }

    public void scrollToCalendar(int year, int month, int day) {
        select(year, month, day, false);
    }

    public void showYearSelectLayout(int year) {
        mGridYear = year;
        mWeekBar.setVisibility(GONE);
        mMonthView.setVisibility(GONE);
        mYearGrid.setVisibility(VISIBLE);
        refreshYearGrid();
        reportYear(year);
    }

    public void closeYearSelectLayout() {
        mYearGrid.setVisibility(GONE);
        mWeekBar.setVisibility(VISIBLE);
        mMonthView.setVisibility(VISIBLE);
        updateTitle();
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes;
        mSelected = cell(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay(), mSelected.currentMonth);
        refresh();
    }

    /** Called by CalendarLayout.expand(): leaves the week row for the month grid. */
    boolean showMonthGrid() {
        if (mWeekView.getVisibility() != VISIBLE) {
            return false;
        }
        mWeekView.setVisibility(GONE);
        mMonthView.setVisibility(mYearGrid.getVisibility() == VISIBLE ? GONE : VISIBLE);
        return true;
    }

    static boolean isInRange(Calendar calendar) {
        return calendar.getYear() >= MIN_YEAR && calendar.getYear() <= MAX_YEAR;
    }

    /** A tap on a day cell of the month (or week) view. */
    void onCellTapped(Calendar cell) {
        select(cell.getYear(), cell.getMonth(), cell.getDay(), true);
    }

    void pageMonth(int direction) {
        int month = mShownMonth + direction;
        int year = mShownYear + (month < 1 ? -1 : month > 12 ? 1 : 0);
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return;
        }
        showMonth(year, (month + 11) % 12 + 1);
    }

    void pageYear(int direction) {
        int year = mGridYear + direction;
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return;
        }
        mGridYear = year;
        refreshYearGrid();
        reportYear(year);
    }

    /** A tap on a month of the year grid: that month with its first day (or today) selected. */
    void pickMonth(int month) {
        closeYearSelectLayout();
        java.util.Calendar today = java.util.Calendar.getInstance();
        int day = mGridYear == today.get(java.util.Calendar.YEAR) && month == today.get(java.util.Calendar.MONTH) + 1
                ? today.get(java.util.Calendar.DAY_OF_MONTH) : 1;
        select(mGridYear, month, day, false);
    }

    private void select(int year, int month, int day, boolean isClick) {
        Calendar calendar = cell(year, month, day, true);
        if (!isInRange(calendar)) {
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        mSelected = calendar;
        showMonth(year, month);
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void showMonth(int year, int month) {
        mShownYear = year;
        mShownMonth = month;
        refresh();
        reportYear(year);
    }

    private void reportYear(int year) {
        updateTitle();
        if (year != mReportedYear) {
            mReportedYear = year;
            if (mYearListener != null) {
                mYearListener.onYearChange(year);
            }
        }
    }

    /** A day of the grid, carrying its scheme from the current scheme map. */
    private Calendar cell(int year, int month, int day, boolean currentMonth) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.currentMonth = currentMonth;
        Calendar scheme = mSchemes.get(c.toString());
        if (scheme != null) {
            c.setScheme(scheme.getScheme());
            c.setSchemeColor(scheme.schemeColor);
        }
        return c;
    }

    /** count days from the start of the week holding year/month/day (month 1-based). */
    private List<Calendar> days(int year, int month, int day, int count) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7));
        List<Calendar> cells = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int y = c.get(java.util.Calendar.YEAR);
            int m = c.get(java.util.Calendar.MONTH) + 1;
            cells.add(cell(y, m, c.get(java.util.Calendar.DAY_OF_MONTH), y == mShownYear && m == mShownMonth));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return cells;
    }

    private void refresh() {
        mMonthView.setItems(days(mShownYear, mShownMonth, 1, 42));
        mWeekView.setItems(days(mSelected.getYear(), mSelected.getMonth(), mSelected.getDay(), 7));
        updateTitle();
    }

    private void layoutWeekBar() {
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            ((TextView) mWeekBar.getChildAt(i)).setText(names[(mWeekStart - 1 + i) % 7 + 1]);
        }
    }

    private void refreshYearGrid() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        for (int i = 0; i < 12; i++) {
            boolean now = mGridYear == today.get(java.util.Calendar.YEAR) && i == today.get(java.util.Calendar.MONTH);
            mMonthCells[i].setTextColor(now ? 0xFFF54A00 : 0xFF333333);
            mMonthCells[i].setTypeface(now ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        updateTitle();
    }

    private void updateTitle() {
        if (mYearGrid.getVisibility() == VISIBLE) {
            mTitle.setText(String.valueOf(mGridYear));
        } else {
            mTitle.setText(DateFormatSymbols.getInstance().getMonths()[mShownMonth - 1] + " " + mShownYear);
        }
    }
}
