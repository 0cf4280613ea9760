/*
 * Shows a screen titled with the plate number stored in the session under vi_plate_number. Both
 * the back icon and the done button open VInspectionHomeActivity. Views are bound through
 * ButterKnife right after the layout is set, and the title and listeners depend on that binding.
 */
package com.melrara.driver.activity.v_inspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import session.SessionManager;

public class VInspectionThankUActivity extends AppCompatActivity {

    private Context context;

    @BindView(R.id.go_back)
    ImageView goBackIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.go_back_btn)
    MaterialButton doneBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_thank_u);
        // Binding must follow setContentView, since the fields are looked up in the inflated
        // layout; before that they stay null and the calls below would fail.
        ButterKnife.bind(VInspectionThankUActivity.this);
        context = VInspectionThankUActivity.this;

        titleTv.setText(SessionManager.getString("vi_plate_number",this));


        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the home screen without finishing this one, so this screen stays on the
                // back stack behind it.
                startActivity(new Intent(context, VInspectionHomeActivity.class));
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, VInspectionHomeActivity.class));
            }
        });
    }
}
