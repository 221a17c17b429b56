/*
 * A compound view that shows a "Due" date-time label and, once init is given a FragmentManager,
 * opens a SwitchDateTimeDialogFragment when the view is tapped. init sets the label to the current
 * moment and fixes the dialog's range and default from that same moment. applyDate is the one path
 * that updates both the label text and mSelectedDate, so the label and getSelectedDate always
 * agree. Until init or setCustomTime runs, getSelectedDate returns null.
 */
package com.valtadex.nexigoal.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ui.ResourceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimePicker extends LinearLayout {

    private Context context;
    private TextView etTargetTime;
    private Date mSelectedDate;

    public DateTimePicker(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.datetime_picker, this);
        etTargetTime = findViewById(R.id.tv_target_time);

    }

    public void init(FragmentManager fragmentManager) {
        final SwitchDateTimeDialogFragment dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                ResourceManager.getString(R.string.label_datetime_dialog),
                ResourceManager.getString(android.R.string.ok),
                ResourceManager.getString(android.R.string.cancel));

        dateTimeFragment.setTimeZone(TimeZone.getDefault());

        // These values are captured once, when init runs, and the click listener closes over them,
        // so the dialog's default is based on the init moment, not on when the view is tapped.
        Calendar now = Calendar.getInstance();
        final int currentYear = now.get(Calendar.YEAR);
        final int currentMonth = now.get(Calendar.MONTH);
        final int currentDay = now.get(Calendar.DAY_OF_MONTH);
        final int hour = now.get(Calendar.HOUR_OF_DAY);
        final int minute = now.get(Calendar.MINUTE);

        // The label shows the init moment straight away, so getSelectedDate returns that moment if
        // the user never confirms the dialog.
        applyDate(now.getTime());

        dateTimeFragment.set24HoursMode(true);
        dateTimeFragment.setHighlightAMPMSelection(false);
        // No hour or minute is passed, so the minimum is midnight at the start of the current day
        // and earlier hours of today stay selectable.
        dateTimeFragment.setMinimumDateTime(new GregorianCalendar(currentYear, currentMonth, currentDay).getTime());
        // Month 11 is December in Calendar's zero-based months, so the upper bound is 27 December,
        // fifty years after the current year.
        dateTimeFragment.setMaximumDateTime(new GregorianCalendar(currentYear + 50, 11, 27).getTime());

        try {
            // If the library rejects this format, the exception is ignored and setup carries on.
            dateTimeFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("MMMM dd", Locale.getDefault()));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
        }

        // Set listener for date
        dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener() {
            // Only a confirmed choice reaches applyDate; the negative and neutral buttons leave
            // the label and the selected date unchanged.
            @Override
            public void onPositiveButtonClick(Date date) {
                applyDate(date);
            }

            @Override
            public void onNegativeButtonClick(Date date) {
                //Nothing to do
            }

            @Override
            public void onNeutralButtonClick(Date date) {
                //Nothing to do
            }
        });


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dateTimeFragment.startAtCalendarView();
                // GregorianCalendar is lenient, so an hour past 23 rolls over: init at 23:40 gives
                // hour 24, which becomes 00:40 on the next day.
                dateTimeFragment.setDefaultDateTime(new GregorianCalendar(currentYear, currentMonth, currentDay,hour + 1, minute).getTime());
                // Show
                if (!dateTimeFragment.isAdded()) {
                    // The isAdded check stops a second tap from trying to add the same fragment
                    // instance again while the dialog is already showing.
                    dateTimeFragment.show(fragmentManager, "dateTimeFragment");
                }
            }

        });

    }

    private void applyDate(Date date) {
        // Uses a two-digit year with 24-hour time, for example "Due 05/03/27 14:07".
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault());
        String formattedDate = sdf.format(date);
        etTargetTime.setText(String.format("Due %s", formattedDate));
        mSelectedDate = date;
    }

    /**
     * Takes the same path as a confirmed dialog choice, but without the dialog's minimum and
     * maximum checks.
     */
    public void setCustomTime(Date date){
        applyDate(date);
    }

    public Date getSelectedDate(){
        return mSelectedDate;
    }

}
