/*
 * Shows the referral code entry layout and adds no behaviour beyond what BaseActivity2 provides.
 */
package com.melrara.driver.activity.referrals;

import android.os.Bundle;

import base.BaseActivity2;

import com.melrara.driver.byod.R;

public class EnterReferalCodeActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_referal_code);
    }
}
