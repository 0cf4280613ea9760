/*
 * Sets activity_just_pay_transaction_history as the screen's content on creation, with no
 * behaviour beyond what BaseActivity2 supplies.
 */
package com.melrara.driver.activity.just_pay;

import android.os.Bundle;

import base.BaseActivity2;

import com.melrara.driver.byod.R;

public class JustPayTransactionHistoryActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_pay_transaction_history);
    }
}
