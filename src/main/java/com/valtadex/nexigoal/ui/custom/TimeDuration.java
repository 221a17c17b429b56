/*
 * A compound view that turns a typed quantity and a unit chosen in a spinner into a count of
 * minutes. getSelectedMinutesDuration adds the quantity to a Calendar in the chosen unit and asks
 * TimeUtils for the minute gap from now, so days, months and years follow real calendar lengths
 * from the current date. The spinner's positions are the same as the MINUTES to YEARS constants.
 */
package com.valtadex.nexigoal.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.IntDef;

import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

public class TimeDuration extends LinearLayout {

    private EditText txtQuantity;
    private Spinner spnrDuration;

    public TimeDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.simple_time_duration_view, this);
        txtQuantity = findViewById(R.id.txt_quantity);
        spnrDuration = findViewById(R.id.spnr_duration);
        initComponents();
    }

    private void initComponents(){
        // The order of this array must match the constants MINUTES through YEARS, because the
        // switch below compares the spinner position with them.
        String[] list = new String[]{"Minutes","Hours", "Days", "Weeks", "Months", "Years"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrDuration.setAdapter(adapter);
        // Hours is preselected, so a quantity typed without touching the spinner is read as hours.
        spnrDuration.setSelection(HOURS);
    }


    public int getSelectedMinutesDuration(){
        Calendar planTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        String quantity = txtQuantity.getText().toString();
        // Blank input returns 0; text that is not a number or overflows int makes parseInt throw
        // NumberFormatException.
        if (quantity.isEmpty()) return 0;
        int value = Integer.parseInt(quantity);
        switch (spnrDuration.getSelectedItemPosition()){
            case TimeDuration.MINUTES:
                planTime.add(Calendar.MINUTE,value);
                break;
            case TimeDuration.HOURS:
                // For add, Calendar.HOUR moves time by whole hours, the same as HOUR_OF_DAY.
                planTime.add(Calendar.HOUR, value);
                break;
            case TimeDuration.DAYS:
                planTime.add(Calendar.DAY_OF_YEAR,value);
                break;
            case TimeDuration.WEEKS:
                // Weeks are added as seven days each, so they follow calendar days across
                // daylight-saving changes.
                planTime.add(Calendar.DAY_OF_YEAR,value * 7);
                break;
            case TimeDuration.MONTHS:
                // Calendar clamps the day of month, so adding one month from the 31st into a
                // 30-day month lands on the 30th, and the minute count changes with the current
                // date.
                planTime.add(Calendar.MONTH,value);
                break;
            case TimeDuration.YEARS:
                planTime.add(Calendar.YEAR,value);
                break;
        }

        // planTime and now are taken within moments of each other, so the result is the length of
        // the added period as seen from the current date.
        return TimeUtils.getMinutesDiff(planTime.getTime(),now.getTime());
    }


    /**
     * These values are spinner positions, not amounts of time.
     */
    public static final int MINUTES = 0;
    public static final int HOURS = 1;
    public static final int DAYS = 2;
    public static final int WEEKS = 3;
    public static final int MONTHS = 4;
    public static final int YEARS = 5;


    /**
     * Source retention only: lets lint check that ints passed where Duration is expected are one
     * of these constants, with nothing kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MINUTES,HOURS,DAYS,WEEKS,MONTHS,YEARS})
    public @interface Duration{}
}
