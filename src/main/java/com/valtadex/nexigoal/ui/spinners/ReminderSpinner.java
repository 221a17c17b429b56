/*
 * Compound view that inflates a layout holding a Spinner and fills it with
 * ReminderController.REMINDER_OPTIONS. A reminder is set either by its label or by its index, and
 * it is read back as the selected index.
 */
package com.valtadex.nexigoal.ui.spinners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.controllers.ReminderController;

import java.util.List;

public class ReminderSpinner extends LinearLayout {

    private List<String> mOptions;
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;

    public ReminderSpinner(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.reminder_spinner_view, this);

        mSpinner = findViewById(R.id.sp_reminder_inner);
        init();
    }

    /**
     * Called from the constructor, so the adapter exists before any setReminder call. Calling it
     * again replaces the adapter.
     */
    public void init() {
        mAdapter = new ArrayAdapter<>(this.getContext(),
                android.R.layout.simple_spinner_dropdown_item, ReminderController.REMINDER_OPTIONS);

        mSpinner.setAdapter(mAdapter);
    }

    /**
     * Looks up the label's position in the option list by equality, so the string must match an
     * option exactly.
     */
    public void setReminder(String reminder) {
        int idx = mAdapter.getPosition(reminder);
        mSpinner.setSelection(idx);
    }

    public void setReminder(int reminder) {
        mSpinner.setSelection(reminder);
    }

    /**
     * The returned position uses the same numbering as setReminder(int), that is, the index in
     * REMINDER_OPTIONS.
     */
    public int getReminderType() {
        return mSpinner.getSelectedItemPosition();
    }
}
