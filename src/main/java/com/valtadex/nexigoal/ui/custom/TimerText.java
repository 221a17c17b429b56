/*
 * Compound view that shows a duration as hour, minute and second parts, each a number plus a unit
 * label inside its own wrapper layout. Two XML attributes, read once in the constructor, fix its
 * style: longSymbolText picks word labels and hides zero parts, and bigSize picks the larger font
 * sizes. Callers then use setTime, which formats each part through setPartText according to that
 * style.
 */
package com.valtadex.nexigoal.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtadex.nexigoal.R;

import java.util.Locale;

public class TimerText extends LinearLayout {


    // Symbol text
    static final String HOUR_SYMBOL_LONG = "Hour";
    /**
     * Only the hour label has a plural form; minute and second labels stay as set in initControl.
     */
    static final String HOUR_SYMBOL_LONG_PLURAL = "Hours";
    static final String MIN_SYMBOL_LONG = "Min";
    static final String SEC_SYMBOL_LONG = "Sec";
    static final String HOUR_SYMBOL_SHORT = "H";
    static final String MIN_SYMBOL_SHORT = "M";
    static final String SEC_SYMBOL_SHORT = "S";

    // ================================================
    // Views
    private TextView mTvHour;
    private TextView mTvMin;
    private TextView mTvSec;

    private TextView mTvHourSymbol;
    private TextView mTvMinSymbol;
    private TextView mTvSecSymbol;
    private LinearLayout mHourWrapper;
    private LinearLayout mMinWrapper;
    private LinearLayout mSecWrapper;

    // ================================================
    // Attributes
    // true: long symbols, zero values hidden ; false: short symbols, two-digit values
    private boolean mLongSymbolText;

    private boolean mBigSize; // false: fontsize 20dp 14dp ; true: fontsize 64dp 18dp


    // Values
    private String mStringTemp;

    // Size
    static final float FONT_SIZE_TIME_BIG = 64;
    static final float FONT_SIZE_SYMBOL_BIG = 18;
    static final float FONT_SIZE_TIME_SMALL = 20;
    static final float FONT_SIZE_SYMBOL_SMALL = 14;


    /**
     * The layout must be inflated first, because the findViewById lookups search its children.
     * Attributes are read before initControl because it branches on them.
     */
    public TimerText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // load layout xml
        inflate(context, R.layout.timer_text, this);

        // import data
        mTvHour = findViewById(R.id.tv_hour);
        mTvMin = findViewById(R.id.tv_min);
        mTvSec = findViewById(R.id.tv_sec);

        mTvHourSymbol = findViewById(R.id.tv_hour_symbol);
        mTvMinSymbol = findViewById(R.id.tv_min_symbol);
        mTvSecSymbol = findViewById(R.id.tv_sec_symbol);

        mHourWrapper = findViewById(R.id.hour_wrapper);
        mMinWrapper = findViewById(R.id.min_wrapper);
        mSecWrapper = findViewById(R.id.sec_wrapper);

        // apply attributes
        applyAttributes(context, attrs);

        // apply attributes to control
        initControl();
    }


    // ========================================================================
    // Apply attributes to control

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Both flags default to false when absent from the XML, and the recycle call in finally
        // runs even if reading throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimerText, 0, 0);
        try {
            mLongSymbolText = ta.getBoolean(R.styleable.TimerText_longSymbolText, false);
            mBigSize = ta.getBoolean(R.styleable.TimerText_bigSize, false);
        } finally {
            ta.recycle();
        }
    }

    /**
     * Sets labels and sizes once; in long mode setTime may later overwrite the hour label.
     */
    private void initControl() {
        // symbol
        if (mLongSymbolText) {
            mTvHourSymbol.setText(HOUR_SYMBOL_LONG);
            mTvMinSymbol.setText(MIN_SYMBOL_LONG);
            mTvSecSymbol.setText(SEC_SYMBOL_LONG);
        } else {
            mTvHourSymbol.setText(HOUR_SYMBOL_SHORT);
            mTvMinSymbol.setText(MIN_SYMBOL_SHORT);
            mTvSecSymbol.setText(SEC_SYMBOL_SHORT);
        }

        // size
        if (mBigSize) {
            // Sizes are in dp through COMPLEX_UNIT_DIP, so they scale with screen density but not
            // with the user's font scale setting.
            mTvHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_TIME_BIG);
            mTvMin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_TIME_BIG);
            mTvSec.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_TIME_BIG);
            mTvHourSymbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_SYMBOL_BIG);
            mTvMinSymbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_SYMBOL_BIG);
            mTvSecSymbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_SYMBOL_BIG);
        } else {
            mTvHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_TIME_SMALL);
            mTvMin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_TIME_SMALL);
            mTvSec.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_TIME_SMALL);
            mTvHourSymbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_SYMBOL_SMALL);
            mTvMinSymbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_SYMBOL_SMALL);
            mTvSecSymbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE_SYMBOL_SMALL);
        }
    }

    // ========================================================================
    // Public Methods
    public void setTime(int h, int m, int s) {
        // hour
        setPartText(h, mTvHour, mHourWrapper, HOUR_SYMBOL_LONG_PLURAL, mTvHourSymbol);
        // min
        setPartText(m, mTvMin, mMinWrapper, null, null);
        // sec
        setPartText(s, mTvSec, mSecWrapper, null, null);
    }

    /**
     * Shows one part. In long mode a positive value is shown unpadded, while zero or a negative
     * value hides the whole wrapper, label included; for 0 h 5 m 30 s only the minute and second
     * parts appear. In short mode every part is visible and padded to two digits, so 0 h 5 m 3 s
     * gives 00, 05 and 03; values above 99 keep all their digits. Locale.getDefault() makes the
     * digits follow the device locale.
     */
    private void setPartText(int value, TextView textView, LinearLayout wrapper,
                             String pluralText, TextView symbolTv) {
        if (mLongSymbolText) {
            if (value > 0) {
                // plural symbol
                if (value > 1 && pluralText != null) {
                    symbolTv.setText(pluralText);
                } else if (pluralText != null) {
                    // Resetting to the singular is needed because an earlier call may have left
                    // "Hours".
                    symbolTv.setText(HOUR_SYMBOL_LONG);
                }
                // time value
                wrapper.setVisibility(VISIBLE);
                mStringTemp = String.format(Locale.getDefault(), "%d", value);
                textView.setText(mStringTemp);
            } else {
                // The text view keeps its previous number while hidden.
                wrapper.setVisibility(GONE);
            }
        } else {
            // time value
            wrapper.setVisibility(VISIBLE);
            mStringTemp = String.format(Locale.getDefault(), "%02d", value);
            textView.setText(mStringTemp);
        }
    }
}
