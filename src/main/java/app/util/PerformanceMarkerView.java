/*
 * Chart marker that, on highlight, shows the fixed currency code and the entry's Y value with two
 * decimals. It draws centered vertically on the touched point.
 */
package app.util;

import android.content.Context;
import android.widget.TextView;

import com.melrara.driver.byod.R;

import java.text.DecimalFormat;

public class PerformanceMarkerView extends com.github.mikephil.charting.components.MarkerView {

    private String currencyCode;
    private final TextView currencyCodeView, valueView;
    private final com.github.mikephil.charting.formatter.ValueFormatter chartData;
    private final DecimalFormat valueFormat;

    public PerformanceMarkerView(Context context, com.github.mikephil.charting.formatter.ValueFormatter chartData, String currencyCode) {
        super(context, R.layout.my_performance_custom_marker_view);

        this.chartData = chartData;

        currencyCodeView = findViewById(R.id.currency_code_tv);
        valueView = findViewById(R.id.val_tv);
        // With "###.00", 1234.5 becomes "1234.50" and 0.5 becomes ".50", because no integer digit
        // is required.
        valueFormat = new DecimalFormat("###.00");

        this.currencyCode = currencyCode;
    }

    @Override
    public void refreshContent(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {
        currencyCodeView.setText(currencyCode);
        valueView.setText(String.format("%s", valueFormat.format(e.getY())));

        // this will perform necessary layouting
        super.refreshContent(e, highlight);
    }

    @Override
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        // Shifts the marker up by half its height, using integer division, and leaves the x
        // position unchanged.
        return new com.github.mikephil.charting.utils.MPPointF(0, -(getHeight() / 2));
    }
}
