/*
 * Shows the payment layout and writes a fixed amount into the paid-value text, with the integer
 * part drawn at double size.
 */
package com.melrara.driver.activity.just_pay;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import base.BaseActivity2;

import com.melrara.driver.byod.R;

public class JustPayPaymentActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_pay_payment);
        TextView paidValue = findViewById(R.id.txt_you_paid_value);
        String amount = "750.00 LKR";
        // split takes a regex, so the dot is escaped; "750.00 LKR" yields "750" and "00 LKR", and
        // only "750" is displayed.
        String[] arr = amount.split("\\.");
        SpannableString ss1;
        ss1 = new SpannableString(arr[0]);
        ss1.setSpan(new RelativeSizeSpan(2f), 0, ss1.length(), 0); // set size
        paidValue.setText(ss1);
    }
}
