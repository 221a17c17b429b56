// Stand-in for the TimePickerWithSeconds library, which no registry serves: an alert dialog
// holding a TimePicker (hours, minutes, seconds) set to the given time. OK reports the picked
// time once to the listener; Cancel reports nothing.
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    public MyTimePickerDialog(Context context, final OnTimeSetListener callBack, int hourOfDay,
                              int minute, int second, boolean is24HourView) {
        super(context);
        final TimePicker picker = new TimePicker(context);
        picker.set24HourView(is24HourView);
        picker.setTime(hourOfDay, minute, second);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                picker.clearFocus(); // commits a value typed into a wheel
                if (callBack != null) {
                    callBack.onTimeSet(picker, picker.getHour(), picker.getMinute(), picker.getSecond());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
