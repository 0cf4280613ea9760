/*
 * Stand-in for MPAndroidChart (see components/MarkerView for why). One data point of a chart.
 * Only the members the app calls.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
