/*
 * Shows the main layout with a toolbar titled "Just Pay", installs that toolbar as the action bar,
 * then applies ToolbarStyler's default style to it.
 */
package com.melrara.driver.activity.just_pay;

import app.util.ToolbarStyler;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

public class JustPayMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_pay_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle("Just Pay");
        setSupportActionBar(toolbar);
        // Styling runs after setSupportActionBar, so it acts on the toolbar already installed as
        // the action bar.
        ToolbarStyler.style(this, toolbar, ToolbarStyler.DEFAULT_STYLE);
    }
}
