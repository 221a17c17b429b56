// Stand-in for the MPAndroidChart library, which no registry serves: whole numbers below 1000,
// larger values shortened with a suffix (1500 -> 1.5k, 2000000 -> 2M).
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {
    private static final String[] SUFFIX = {"", "k", "M", "B", "T"};

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int i = 0;
        while (Math.abs(v) >= 1000 && i < SUFFIX.length - 1) {
            v /= 1000;
            i++;
        }
        return new DecimalFormat(i == 0 ? "0" : "0.#").format(v) + SUFFIX[i];
    }
}
