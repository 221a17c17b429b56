// Stand-in for the CalendarView library, which no registry serves: a vertical container for the CalendarView
// and the content below it.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the full month grid of the CalendarView child; true if it was collapsed to the week row. */
    public boolean expand() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) {
                return ((CalendarView) getChildAt(i)).showMonthGrid();
            }
        }
        return false;
    }
}
