// Stand-in for the CalendarView library, which no registry serves: a 6 x 7 month grid whose cells the app draws.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Each final package-private draw step passes its arguments unchanged to the matching abstract
 * hook, so subclasses do all the cell drawing.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context, 6);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    final boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return onDrawSelected(canvas, calendar, x, y, hasScheme);
    }

    @Override
    final void drawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        onDrawScheme(canvas, calendar, x, y);
    }

    @Override
    final void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
