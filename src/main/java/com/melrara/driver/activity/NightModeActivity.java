/*
 * Lets the user switch between a night theme and the normal theme, storing the choice in the
 * session under "night_mode". onCreate reads the stored value and calls setTheme before
 * setContentView, because the theme has to be set before the layout is inflated. After that,
 * bindViews looks up the views. Toggling the switch writes the new value and relaunches this
 * activity so the chosen theme takes effect.
 */
package com.melrara.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import base.BaseActivity2;

import com.melrara.driver.byod.R;
import session.SessionManager;

public class NightModeActivity extends BaseActivity2 {
    EditText firstEditText, secondEditText;
    Switch nightModeSwitch;
    Button button;

    TextView labelOne,labelTwo,labelThree,labelFour,textView;

    /**
     * Relaunches this activity without animation so onCreate runs again and applies the theme now
     * stored in the session.
     */
    private void restartActivity() {
        Intent i = new Intent(getApplicationContext(), NightModeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);


    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    public void bindViews()
    {
        button     = (Button)findViewById(R.id.btn);
        firstEditText = (EditText)findViewById(R.id.editText);
        secondEditText = (EditText)findViewById(R.id.editText2);
        nightModeSwitch = (Switch)findViewById(R.id.mySwitch);
        textView = (TextView)findViewById(R.id.textview);

        labelOne = (TextView)findViewById(R.id.tv1);
        labelTwo   = (TextView)findViewById(R.id.tv2);
        labelThree = (TextView)findViewById(R.id.tv3);
        labelFour = (TextView)findViewById(R.id.tv4);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the exact value "1" selects NightMode; any other stored value falls back to
        // AppTheme.
        if(SessionManager.getValue("night_mode", NightModeActivity.this).equals("1"))
            setTheme(R.style.NightMode);
        else
            setTheme(R.style.AppTheme);

        setContentView(R.layout.activity_nightmode);

        bindViews();



        // The checked state is restored before the listener is attached, so restoring it neither
        // writes the session nor restarts the activity.
        if(SessionManager.getValue("night_mode", NightModeActivity.this).equals("1"))
        {
           nightModeSwitch.setChecked(true);
        }

        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if(isChecked) {

                    SessionManager.setValue("night_mode","1",NightModeActivity.this);
                }
                else {

                    // Off is stored as an empty string, which onCreate reads as not "1" and so as
                    // the normal theme.
                    SessionManager.setValue("night_mode","",NightModeActivity.this);
                }

                // Every toggle restarts the activity, so the theme shown always matches the switch
                // after a change.
                restartActivity();

            }
        });


    }
}
