/*
 * Stand-in for MPAndroidChart (see components/MarkerView for why). The base of the chart value
 * formatters: turns a chart value into its label. Only what the app needs.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
