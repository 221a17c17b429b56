// Stand-in for the sephiroth NumberPicker library, which no registry serves: an integer stepper ("−", the value,
// "+") over app:np_min..app:np_max. A tap on − or + notifies the listener with fromUser = true; setProgress() does
// not notify.
package it.sephiroth.android.library.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {
    public interface OnNumberPickerChangeListener {
        void onProgressChanged(NumberPicker picker, int progress, boolean fromUser);

        void onStartTrackingTouch(NumberPicker picker);

        void onStopTrackingTouch(NumberPicker picker);
    }

    private final int mMin;
    private final int mMax;
    private final TextView mDecrement;
    private final TextView mValue;
    private final TextView mIncrement;
    private int mProgress;
    private OnNumberPickerChangeListener mListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        mMin = a.getInt(R.styleable.NumberPicker_np_min, 0);
        mMax = Math.max(mMin, a.getInt(R.styleable.NumberPicker_np_max, 100));
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mDecrement = newCell(context, "\u2212");
        mValue = newCell(context, "");
        mValue.setMinEms(2);
        mIncrement = newCell(context, "+");
        addView(mDecrement);
        addView(mValue);
        addView(mIncrement);
        mDecrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepByUser(-1);
            }
        });
        mIncrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stepByUser(1);
            }
        });
        setProgress(mMin);
    }

    private static TextView newCell(Context context, String text) {
        TextView cell = new TextView(context);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad / 2, pad, pad / 2);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cell.setText(text);
        return cell;
    }

    public void setNumberPickerChangeListener(OnNumberPickerChangeListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    /** Sets the value, clamped to the range, without notifying the listener. */
    public void setProgress(int progress) {
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        mValue.setText(String.valueOf(mProgress));
        mDecrement.setEnabled(mProgress > mMin);
        mIncrement.setEnabled(mProgress < mMax);
    }

    private void stepByUser(int delta) {
        int old = mProgress;
        setProgress(mProgress + delta);
        if (mProgress == old || mListener == null) {
            return;
        }
        mListener.onStartTrackingTouch(this);
        mListener.onProgressChanged(this, mProgress, true);
        mListener.onStopTrackingTouch(this);
    }
}
