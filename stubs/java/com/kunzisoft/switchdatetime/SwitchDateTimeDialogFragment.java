// Stand-in for the SwitchDateTime library, which no registry serves: a dialog fragment with a
// date picker (bounded by the minimum and maximum) and a time picker, opened at the default
// date-time set before each show. OK reports the picked date and time (seconds 0) in the set
// time zone; Cancel reports the shown date-time to onNegativeButtonClick.
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SwitchDateTimeDialogFragment extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";

    private TimeZone mTimeZone = TimeZone.getDefault();
    private boolean m24Hours = false;
    private Date mMinimum;
    private Date mMaximum;
    private Date mDefault;
    private boolean mDateFirst = false;
    private SimpleDateFormat mMonthAndDayFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
    private OnButtonClickListener mListener;

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public interface OnButtonWithNeutralClickListener extends OnButtonClickListener {
        void onNeutralButtonClick(Date date);
    }

    /** Thrown for a header format that holds more than month and day fields. */
    public static class SimpleDateMonthAndDayFormatException extends Exception {
        SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveButton,
                                                           String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_POSITIVE, positiveButton);
        args.putString(KEY_NEGATIVE, negativeButton);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTimeZone(TimeZone timeZone) {
        mTimeZone = timeZone;
    }

    public void set24HoursMode(boolean is24Hours) {
        m24Hours = is24Hours;
    }

    /** The platform time picker marks the AM/PM choice itself, so there is nothing to switch. */
    public void setHighlightAMPMSelection(boolean highlight) {
    }

    public void setMinimumDateTime(Date minimum) {
        mMinimum = minimum;
    }

    public void setMaximumDateTime(Date maximum) {
        mMaximum = maximum;
    }

    /** The date-time the dialog opens at, read each time it is shown. */
    public void setDefaultDateTime(Date date) {
        mDefault = date;
    }

    /** Puts the date picker above the time picker (otherwise the time picker comes first). */
    public void startAtCalendarView() {
        mDateFirst = true;
    }

    /** The format of the month-and-day header; it may hold month and day fields only. */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format)
            throws SimpleDateMonthAndDayFormatException {
        if (!format.toPattern().replaceAll("'[^']*'|[^A-Za-z]", "").matches("[Md]*")) {
            throw new SimpleDateMonthAndDayFormatException("Only month and day fields are allowed: " + format.toPattern());
        }
        mMonthAndDayFormat = format;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance(mTimeZone);
        long start = mDefault != null ? mDefault.getTime() : System.currentTimeMillis();
        if (mMinimum != null) {
            start = Math.max(start, mMinimum.getTime());
        }
        if (mMaximum != null) {
            start = Math.min(start, mMaximum.getTime());
        }
        calendar.setTimeInMillis(start);
        final SimpleDateFormat headerFormat = (SimpleDateFormat) mMonthAndDayFormat.clone();
        headerFormat.setTimeZone(mTimeZone);

        final TextView header = new TextView(requireContext());
        header.setTextSize(20f);
        int dp = (int) getResources().getDisplayMetrics().density;
        header.setPadding(24 * dp, 12 * dp, 24 * dp, 0);
        header.setText(headerFormat.format(calendar.getTime()));

        final DatePicker datePicker = new DatePicker(requireContext());
        // The picker works on the device zone, so the bounds go in as that zone's calendar days.
        if (mMinimum != null) {
            datePicker.setMinDate(sameDayInDeviceZone(mMinimum));
        }
        if (mMaximum != null) {
            datePicker.setMaxDate(sameDayInDeviceZone(mMaximum));
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        calendar.set(year, month, day);
                        header.setText(headerFormat.format(calendar.getTime()));
                    }
                });

        final TimePicker timePicker = new TimePicker(requireContext());
        timePicker.setIs24HourView(m24Hours);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        LinearLayout pages = new LinearLayout(requireContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setGravity(Gravity.CENTER_HORIZONTAL);
        pages.addView(header);
        pages.addView(mDateFirst ? datePicker : timePicker);
        pages.addView(mDateFirst ? timePicker : datePicker);
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(pages);

        Bundle args = getArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_TITLE))
                .setView(scroll)
                .setPositiveButton(args.getString(KEY_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPositiveButtonClick(picked(calendar, datePicker, timePicker));
                        }
                    }
                })
                .setNegativeButton(args.getString(KEY_NEGATIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onNegativeButtonClick(picked(calendar, datePicker, timePicker));
                        }
                    }
                })
                .create();
    }

    /** The date and time shown by the two pickers, seconds 0, in the set time zone. */
    private static Date picked(Calendar calendar, DatePicker datePicker, TimePicker timePicker) {
        datePicker.clearFocus();
        timePicker.clearFocus();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Midnight, in the device zone, of the calendar day that date falls on in the set zone. */
    private long sameDayInDeviceZone(Date date) {
        Calendar zoned = Calendar.getInstance(mTimeZone);
        zoned.setTime(date);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(zoned.get(Calendar.YEAR), zoned.get(Calendar.MONTH), zoned.get(Calendar.DAY_OF_MONTH));
        return local.getTimeInMillis();
    }
}
