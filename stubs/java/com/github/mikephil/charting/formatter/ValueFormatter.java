// Stand-in for the MPAndroidChart library, which no registry serves: turns an axis or bar value
// into its label. The default prints the number with at most one decimal.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return new DecimalFormat("0.#").format(value);
    }
}
