// Stand-in for the MPAndroidChart library, which no registry serves: one bar, centred on x with
// height y. BarChart.groupBars moves x.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
