/*
 * Shows three selectable option cards and then confirms through a warning dialog before moving on.
 * onCreate reads the service type from the launching intent, styles the screen, and starts with
 * the permanent card highlighted. Tapping a card recolours all three so exactly one looks
 * selected. The Next button opens the dialog, and the dialog's proceed button hands the stored
 * service type to VehicleChangeOwnership and closes this screen. Which card is highlighted lives
 * only in the views' colours and backgrounds, and it is not passed on.
 */
package com.melrara.driver.activity.vehicle_change;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import androidx.core.content.ContextCompat;

public class VehicleChangeTypeActivity extends BaseActivity2 {
    /**
     * The three option cards. Their backgrounds and the colour of their description text together
     * mark which one is selected.
     */
    private LinearLayout tempReplacedLayout, permanentReplacedLayout, additionalReplacedLayout;
    /**
     * Service type taken from the launching intent and forwarded unchanged to the next screen.
     * Bundle.getString leaves it null when the intent has no SERVICE_TYPE value.
     */
    private String serviceType;

    /**
     * Builds the intent for this screen, putting the service type under the SERVICE_TYPE key that
     * onCreate reads back. FLAG_ACTIVITY_NEW_TASK lets a caller holding a non-Activity context
     * start it.
     */
    public static Intent newIntent(Context context, String serviceType) {
        Intent intent = new Intent(context, VehicleChangeTypeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SERVICE_TYPE", serviceType);
        return intent;
    }

    /**
     * Builds and shows the confirmation dialog from its own layout, with every label and both
     * buttons set in the medium Noto Sans asset font. Go back only dismisses the dialog and leaves
     * this screen as it was. Proceed dismisses it, starts the ownership screen with serviceType
     * and finishes this activity, so back navigation does not return here.
     */
    private void showWarningDialog(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.lay_vehicle_change_warning,
                (ViewGroup) context.findViewById(R.id.grp));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        TextView txtBoostName = dialogLayout.findViewById(R.id.txt_boost_title);
        TextView txtDes1 = dialogLayout.findViewById(R.id.txt_des1);
        TextView txt_des2 = dialogLayout.findViewById(R.id.txt_des2);
        txtBoostName.setTypeface(tf);
        txtDes1.setTypeface(tf);
        txt_des2.setTypeface(tf);
        MaterialButton btnGoBack = dialogLayout.findViewById(R.id.btn_go_back);
        MaterialButton btnProceed = dialogLayout.findViewById(R.id.btn_proceed);
        btnGoBack.setTypeface(tf);
        btnProceed.setTypeface(tf);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog from still being attached to this window when
                // the activity finishes.
                dialog.dismiss();
                startActivity(VehicleChangeOwnership.newIntent(VehicleChangeTypeActivity.this, serviceType));
                finish();
            }
        });
        // The transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame. The two calls below then make the dialog span the screen
        // width, stay as tall as its content, and sit centred.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vahicle_change_type);

        Intent intent = getIntent();
        if (intent != null) {
            serviceType = intent.getExtras().getString("SERVICE_TYPE");
        }

        ((ImageView) findViewById(R.id.go_back_vehicle_details)).setOnClickListener(v -> finish());

        TextView tvAddVehtitle = findViewById(R.id.title_tv);
        TextView txt_let_us_know = findViewById(R.id.txt_let_us_know);
        TextView txt_temprerary_replace_title = findViewById(R.id.txt_temprerary_replace_title);
        TextView txt_temprerary_replace_des = findViewById(R.id.txt_temprerary_replace_des);
        TextView txt_permanent_replace_title = findViewById(R.id.txt_permanent_replace_title);
        TextView txt_permanent_replace_des = findViewById(R.id.txt_permanent_replace_des);
        TextView txt_additional_replace_title = findViewById(R.id.txt_additional_replace_title);
        TextView txt_additional_replace_des = findViewById(R.id.txt_additional_replace_des);
        TextView txt_complete_requirment = findViewById(R.id.txt_drive_with_us);

        // One asset font serves every text on the screen and the Next button further down.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        tvAddVehtitle.setTypeface(tf);
        txt_let_us_know.setTypeface(tf);
        txt_temprerary_replace_title.setTypeface(tf);
        txt_temprerary_replace_des.setTypeface(tf);
        txt_permanent_replace_title.setTypeface(tf);
        txt_permanent_replace_des.setTypeface(tf);
        txt_additional_replace_title.setTypeface(tf);
        txt_additional_replace_des.setTypeface(tf);
        txt_complete_requirment.setTypeface(tf);

        tempReplacedLayout = findViewById(R.id.lay_tmp_replaced);
        permanentReplacedLayout = findViewById(R.id.lay_replaced_permanent);
        additionalReplacedLayout = findViewById(R.id.lay_replaced_additional);


        // Only the permanent card starts enabled. A disabled view does not pass taps on to its
        // click listener, so while the other two cards stay disabled, their handlers below do not
        // run and the permanent card stays selected.
        tempReplacedLayout.setEnabled(false);
        permanentReplacedLayout.setEnabled(true);
        additionalReplacedLayout.setEnabled(false);

        // Initial selection: the selected card's description uses #867631 with the
        // card_background_selector drawable, and the other two use #9196aa with the empty
        // selector. Each click handler below repeats this pattern for its own card.
        txt_temprerary_replace_des.setTextColor(Color.parseColor("#9196aa"));
        txt_permanent_replace_des.setTextColor(Color.parseColor("#867631"));
        txt_additional_replace_des.setTextColor(Color.parseColor("#9196aa"));

        permanentReplacedLayout.setBackground(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_selector));
        tempReplacedLayout.setBackground(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_empty_selector));
        additionalReplacedLayout.setBackgroundDrawable(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_empty_selector));


        // Each handler resets all three cards rather than only the previously selected one, so no
        // selection state has to be stored. The tapped card gets the selected colour and
        // background, and the other two get the plain ones.
        tempReplacedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_temprerary_replace_des.setTextColor(Color.parseColor("#867631"));
                txt_permanent_replace_des.setTextColor(Color.parseColor("#9196aa"));
                txt_additional_replace_des.setTextColor(Color.parseColor("#9196aa"));

                permanentReplacedLayout.setBackground(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_empty_selector));
                tempReplacedLayout.setBackground(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_selector));
                additionalReplacedLayout.setBackgroundDrawable(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_empty_selector));

            }
        });

        permanentReplacedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_temprerary_replace_des.setTextColor(Color.parseColor("#9196aa"));
                txt_permanent_replace_des.setTextColor(Color.parseColor("#867631"));
                txt_additional_replace_des.setTextColor(Color.parseColor("#9196aa"));
                permanentReplacedLayout.setBackground(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_selector));
                tempReplacedLayout.setBackground(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_empty_selector));

                additionalReplacedLayout.setBackgroundDrawable(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_empty_selector));
            }
        });

        additionalReplacedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_temprerary_replace_des.setTextColor(Color.parseColor("#9196aa"));
                txt_permanent_replace_des.setTextColor(Color.parseColor("#9196aa"));
                txt_additional_replace_des.setTextColor(Color.parseColor("#867631"));
                permanentReplacedLayout.setBackground(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_empty_selector));
                tempReplacedLayout.setBackground(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_empty_selector));
                additionalReplacedLayout.setBackgroundDrawable(ContextCompat.getDrawable(VehicleChangeTypeActivity.this, R.drawable.card_background_selector));
            }
        });

        // Next always opens the warning dialog, whichever card is highlighted.
        MaterialButton btnNext = findViewById(R.id.btn_next);
        btnNext.setTypeface(tf);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDialog(VehicleChangeTypeActivity.this);

            }
        });
    }

}
