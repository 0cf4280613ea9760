/*
 * Shows the activity_profile_docs layout and calls ButterKnife.bind, with no other logic.
 */
package com.melrara.driver.activity.profile;

import android.os.Bundle;

import butterknife.ButterKnife;

import base.BaseActivity2;

import com.melrara.driver.byod.R;

public class ProfileDocsActivity extends BaseActivity2 {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_docs);
        ButterKnife.bind(this);
    }
}
