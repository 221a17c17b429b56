// Stand-in for the TimePickerWithSeconds library, which no registry serves: a row of three
// wheels for hours (0-23), minutes and seconds (0-59).
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * Builds three wheels with two-digit labels, separated by colon labels: hours 0-23, then minutes
 * and seconds 0-59. setTime and the getters read and write the wheel values directly.
 */
public class TimePicker extends LinearLayout {
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private final NumberPicker mSecond;

    public TimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHour = addWheel(23);
        addSeparator();
        mMinute = addWheel(59);
        addSeparator();
        mSecond = addWheel(59);
    }

    private NumberPicker addWheel(int max) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), "%02d", value);
            }
        });
        addView(wheel);
        return wheel;
    }

    private void addSeparator() {
        TextView colon = new TextView(getContext());
        colon.setText(":");
        colon.setPadding(8, 0, 8, 0);
        addView(colon);
    }

    /** Without 24-hour view the hour wheel reads 12 AM, 1 AM ... 11 PM (values stay 0-23). */
    void set24HourView(boolean is24HourView) {
        if (is24HourView) {
            mHour.setDisplayedValues(null);
            return;
        }
        String[] labels = new String[24];
        for (int h = 0; h < 24; h++) {
            labels[h] = (h % 12 == 0 ? 12 : h % 12) + (h < 12 ? " AM" : " PM");
        }
        mHour.setDisplayedValues(labels);
    }

    void setTime(int hour, int minute, int second) {
        mHour.setValue(hour);
        mMinute.setValue(minute);
        mSecond.setValue(second);
    }

    int getHour() {
        return mHour.getValue();
    }

    int getMinute() {
        return mMinute.getValue();
    }

    int getSecond() {
        return mSecond.getValue();
    }
}
