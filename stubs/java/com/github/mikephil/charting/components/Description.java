// Stand-in for the MPAndroidChart library, which no registry serves: the chart's description label
// switch. The app only turns it off, and the stand-in has no description text to draw.
package com.github.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
