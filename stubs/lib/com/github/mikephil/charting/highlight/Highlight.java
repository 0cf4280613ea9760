/*
 * Stand-in for MPAndroidChart (see components/MarkerView for why). Which data point is
 * highlighted.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final float y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
