package app.util;

import android.content.Context;
import android.widget.TextView;

import com.melrara.driver.byod.R;

import java.text.DecimalFormat;

public class PerformanceMarkerView extends o3.h_2 {

    private String currencyCode;
    private final TextView currencyCodeView, valueView;
    private final q3.d_2 chartData;
    private final DecimalFormat valueFormat;

    public PerformanceMarkerView(Context context, q3.f_2 chartData, String currencyCode) {
        super(context, R.layout.my_performance_custom_marker_view);

        this.chartData = chartData;

        currencyCodeView = findViewById(R.id.currency_code_tv);
        valueView = findViewById(R.id.val_tv);
        // "###.00" always prints two decimals and no leading zero: 0.5 shows ".50", 1234.5 shows
        // "1234.50".
        valueFormat = new DecimalFormat("###.00");

        this.currencyCode = currencyCode;
    }

    @Override
    public void b(p3.m_2 e, r3.d_2 highlight) {
        currencyCodeView.setText(currencyCode);
        valueView.setText(String.format("%s", valueFormat.format(e.c())));

        // this will perform necessary layouting
        super.b(e, highlight);
    }

    @Override
    public x3.d_2 getOffset() {
        // The second value is minus half the view height: 80 gives -40, and integer division makes
        // 81 give -40 too.
        return new x3.d_2(0, -(getHeight() / 2));
    }
}
