/*
 * A compound view that lets the user pick a deadline in one of three ways: a relative duration
 * from the TimeDuration child, the end of today, or a custom date and time. Tapping a radio button
 * or its label checks that radio and then fires the group's click listener, which opens the date
 * picker and then the time picker only for the custom option. The custom choice is held only as
 * text in txtTimeSelected, written by the pickers or by setCustomTime, and parsed back by
 * getSelectedDate. getSelectedDate works out the deadline each time it is called, relative to the
 * moment of the call.
 */
package com.valtadex.nexigoal.ui.custom;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MultiTimeDuration extends LinearLayout {
    private Context context;
    private Button timePicker;
    private TimeDuration tdDuration;
    private TextView txtTimeSelected, txtDurationLabel, txtTodayLabel, txtCustomTimeLabel;
    private RadioButton radioDuration, radioToday, radioCustom;
    private RadioGroup radioGroup;

    private TimePickerDialog tpd;
    private RadioGroup.OnCheckedChangeListener mChangeListener;

    public MultiTimeDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.multi_time_duration_view, this);

        radioDuration = findViewById(R.id.radio_simple_duration);
        radioToday = findViewById(R.id.radio_today);
        radioCustom = findViewById(R.id.radio_custom);
        radioGroup = findViewById(R.id.radio_group);

        // The label and its radio button share one listener, so tapping either text behaves the
        // same as tapping the button.
        View.OnClickListener clickDurationListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                radioDuration.setChecked(true);
                // RadioGroup does not react to its children's clicks, so performClick is what
                // triggers the group listener set in initComponents.
                radioGroup.performClick();
            }
        };
        txtDurationLabel = findViewById(R.id.txt_duration_label);
        txtDurationLabel.setOnClickListener(clickDurationListener);
        radioDuration.setOnClickListener(clickDurationListener);

        View.OnClickListener clickTodayListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                radioToday.setChecked(true);
                radioGroup.performClick();
            }
        };
        txtTodayLabel = findViewById(R.id.txt_today_label);
        txtTodayLabel.setOnClickListener(clickTodayListener);
        radioToday.setOnClickListener(clickTodayListener);

        View.OnClickListener clickCustomListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                radioCustom.setChecked(true);
                radioGroup.performClick();
            }
        };
        txtTimeSelected = findViewById(R.id.txt_time_selected);
        txtCustomTimeLabel = findViewById(R.id.txt_custom_time_label);
        txtCustomTimeLabel.setOnClickListener(clickCustomListener);
        radioCustom.setOnClickListener(clickCustomListener);

        tdDuration = findViewById(R.id.td_target_time);

        initComponents();
    }

    private void initComponents(){
        // The duration option starts out checked, so getSelectedDate uses tdDuration until the
        // user picks another option.
        radioDuration.setChecked(true);

        radioGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int checkedRadioButton = radioGroup.getCheckedRadioButtonId();
                // Only the custom option opens pickers, and it does so on every tap, so tapping
                // custom again while it is already checked reopens the date picker.
                if (checkedRadioButton == R.id.radio_custom) {
                    openTimePicker();
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(mChangeListener);

    }

    private void openTimePicker() {

        // One snapshot serves three purposes: the date picker's starting day, its minimum date,
        // and the check for whether the chosen day is today.
        final Calendar c = Calendar.getInstance();
        Integer currentYear = c.get(Calendar.YEAR);
        Integer currentMonth = c.get(Calendar.MONTH);
        Integer currentDay = c.get(Calendar.DAY_OF_MONTH);


        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Month is stored zero-based, hence the +1, and nothing is zero-padded:
                        // day 5 with monthOfYear 2 gives "5/3/" followed by the year.
                        String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        // The date is written before any time is chosen; if the time dialog is
                        // dismissed, the text has no "HH:mm" part, the parse in getSelectedDate
                        // fails, and the current moment is returned.
                        txtTimeSelected.setText(selectedDate);

                        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String strDate = txtTimeSelected.getText().toString();
                                // Appends the padded 24-hour time to the date text, giving for
                                // example "5/3/2030 09:05", which SimpleDateFormat's "dd/MM/yyyy
                                // HH:mm" still parses because the count of pattern letters does
                                // not limit parsed digits.
                                txtTimeSelected.setText(String.format(Locale.getDefault(), "%s %02d:%02d", strDate, hourOfDay, minute));
                            }
                        };

                        TimePickerDialog timePickerDialog;
                        // If the chosen day is today, the time dialog starts at the current hour
                        // and minute; any other day starts at 00:00.
                        if (currentYear == year && currentMonth == monthOfYear && currentDay == dayOfMonth) {
                            timePickerDialog = new TimePickerDialog(context,
                                    timeSetListener, c.get(Calendar.HOUR_OF_DAY),
                                    c.get(Calendar.MINUTE), true);
                        } else {
                            timePickerDialog = new TimePickerDialog(context,
                                    timeSetListener, 0, 0, true);

                        }

                        timePickerDialog.show();
                    }
                }, currentYear, currentMonth, currentDay);
        // Days before today are disabled; the value includes the current time of day, but the date
        // picker works at day granularity.
        datePickerDialog.getDatePicker().setMinDate(c.getTime().getTime());
        datePickerDialog.show();
    }

    /**
     * Checking the radio in code does not go through the click listeners, so no picker opens here.
     */
    public void setCustomTime(Date date){
        radioCustom.setChecked(true);

        Calendar customTime = Calendar.getInstance();
        customTime.setTime(date);
        customTime.set(Calendar.SECOND,0);
        // The text is written in the same four-digit-year pattern that getSelectedDate parses.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String selectedDate = sdf.format(date);
        txtTimeSelected.setText(selectedDate);

    }

    public Date getSelectedDate(){
        Calendar calendar = Calendar.getInstance();

        if (radioDuration.isChecked()){
            // Adds the duration child's minute count to the current moment; an empty quantity adds
            // 0 and returns now.
            calendar.add(Calendar.MINUTE, tdDuration.getSelectedMinutesDuration());
        } else if(radioToday.isChecked()){
            Calendar dayEnd = Calendar.getInstance();
            dayEnd.setTime(TimeUtils.getEndOfToday());

            Calendar now = Calendar.getInstance();
            // Adds the minute difference that TimeUtils reports between the end of today and now;
            // seconds are carried over from the current moment.
            int minutesDiff = TimeUtils.getMinutesDiff(dayEnd.getTime(),now.getTime());
            calendar.add(Calendar.MINUTE,minutesDiff);
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String strDate = txtTimeSelected.getText().toString();
            try {
                // Any text that fails to parse leaves calendar at the current moment, so the
                // custom option then returns now.
                Date customDate = sdf.parse(strDate);
                calendar.setTime(customDate);
                calendar.set(Calendar.SECOND,0);
            } catch (ParseException e) {
            }
        }

        return calendar.getTime();
    }
}
