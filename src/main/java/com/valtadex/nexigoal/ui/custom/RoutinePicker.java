package com.valtadex.nexigoal.ui.custom;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.RoutineController;

import java.util.Calendar;

/**
 * A compound view that pairs a spinner of RoutineController.ROUTINE_OPTIONS with an "HH:mm" time
 * label that is filled from a 24-hour time dialog. The type is exposed as the spinner position and
 * the time as the label's raw text; setType and setTime write the same values back, for example
 * when an existing routine is shown for editing.
 */
public class RoutinePicker extends LinearLayout {

    private Context context;
    private Spinner mSpOptions;
    private TextView mTxtTime;
    private ArrayAdapter<String> mAdapter;
    private LinearLayout mBtnSetTime;

    public RoutinePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.rutine_picker, this);
        mSpOptions = findViewById(R.id.spnr_rouine_options);

        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, RoutineController.ROUTINE_OPTIONS);
        mSpOptions.setAdapter(mAdapter);

        mTxtTime = findViewById(R.id.txt_time);
        mBtnSetTime = findViewById(R.id.btn_set_time);
        mBtnSetTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openTimePicker();            }
        });

    }

    /**
     * Only the spinner and the time button are toggled; super.setEnabled is not called, so the
     * layout's own enabled state does not change.
     */
    @Override
    public void setEnabled(boolean enable){
        mSpOptions.setEnabled(enable);
        mBtnSetTime.setEnabled(enable);
    }


    private void openTimePicker() {

        final Calendar c = Calendar.getInstance();
        Integer mYear = c.get(Calendar.YEAR); // current year
        Integer mMonth = c.get(Calendar.MONTH); // current month
        Integer mDay = c.get(Calendar.DAY_OF_MONTH); // current day


        TimePickerDialog timePickerDialog;
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads both fields, so 7 and 5 become "07:05".
                String selectedTimeValue = String.format("%02d:%02d", hourOfDay, minute);
                mTxtTime.setText(selectedTimeValue);
            }
        };

        // The dialog always opens at 00:00 in 24-hour mode, whatever time the label currently
        // shows.
        timePickerDialog = new TimePickerDialog(context,
                timeSetListener, 0, 0, true);


        timePickerDialog.show();

    }

    public int getType(){
        // Returns an index into ROUTINE_OPTIONS in list order, not a stored value, so callers
        // depend on the order of that array.
        return mSpOptions.getSelectedItemPosition();
    }

    public String getTime(){
        // Returns the label text unparsed: whatever setTime stored, the layout's initial text, or
        // an "HH:mm" value from the dialog.
        return mTxtTime.getText().toString();
    }

    public void setTime(String userRoutineTime) {
        mTxtTime.setText(userRoutineTime);
    }

    public void setType(int type) {
        // Expects a position in the same order used by getType.
        mSpOptions.setSelection(type);
    }
}
