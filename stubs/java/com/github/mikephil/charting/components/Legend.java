// Stand-in for the MPAndroidChart library, which no registry serves: where and how the chart
// draws its legend (one colour square and label per data set). Offsets and text size are in dp.
package com.github.mikephil.charting.components;

/**
 * Setters store offsets and text size in dp as given and getters return them unchanged, whereas
 * the library converts these to pixels and clamps the text size to 6–24 dp.
 */
public class Legend {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    boolean drawInside = false;
    float xOffset = 5f;
    float yOffset = 3f;
    float yEntrySpace = 0f;
    float textSize = 10f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setXOffset(float dp) {
        xOffset = dp;
    }

    public void setYOffset(float dp) {
        yOffset = dp;
    }

    public void setYEntrySpace(float dp) {
        yEntrySpace = dp;
    }

    public void setTextSize(float dp) {
        textSize = dp;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public float getTextSize() {
        return textSize;
    }
}
