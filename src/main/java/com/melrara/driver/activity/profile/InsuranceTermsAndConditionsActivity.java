/*
 * Shows three insurance terms and highlights the one that matches the current app language, then
 * offers two controls for going back. onCreate sets the layout, binds the views through
 * ButterKnife, and then styles the three term views. It reads the language of the resource
 * configuration, which LanguageSettingsActivity sets, and uses it to pick one term to show in bold
 * with the darker colour. Both back controls return to DriverInsuranceActivity instead of relying
 * on the system back stack.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.melrara.driver.activity.profile.driver_insurance.DriverInsuranceActivity;
import com.melrara.driver.byod.R;

import java.util.Locale;

import androidx.core.content.res.ResourcesCompat;

public class InsuranceTermsAndConditionsActivity extends BaseActivity2 {

    // define all component view elements

    ImageView go_back_tc;
    /**
     * A card acts as a second back control next to the go_back_tc arrow, and both lead to the same
     * place.
     */
    CardView insurance_go_back_button;
    /**
     * Exactly one of tvTerm1, tvTerm2 and tvTerm3 ends up bold in finance_s_grey_3, while the
     * other two stay normal in th_grey.
     */
    TextView tvTerm1;
    TextView tvTerm2;
    TextView tvTerm3;


    /**
     * Both back controls bring DriverInsuranceActivity to the front, reusing an existing instance
     * in the task and clearing this screen from above it.
     */
    private void onGoBackButtonClick(View view) {
        startActivity(new Intent(this, DriverInsuranceActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Does the same as onGoBackButtonClick and is kept separate so that each control has its own
     * handler.
     */
    private void onBackArrowClick(View view) {
        startActivity(new Intent(this, DriverInsuranceActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before ButterKnife.bind runs, otherwise the required view
        // lookups find nothing and throw.
        setContentView(R.layout.activity_insurance_terms_and_conditions);

        // bind the annotated views of this layout
        ButterKnife.bind(this);

        // A single Noto Sans regular font is loaded once and used for all three terms, and only
        // the style argument changes between them.
        Typeface face = ResourcesCompat.getFont(this, R.font.notosans_regular);
        // This is the primary locale of the resources, which applyLanguage in
        // LanguageSettingsActivity overwrites when the user picks a language.
        Locale current = getResources().getConfiguration().locale;
        // Logs at the wtf level, which marks the entry as a severe condition in logcat even though
        // it only reports the language.
        Log.wtf("LOCALE", "Current Language " + current.getLanguage());


        // Example: the language "ta" highlights tvTerm1, "si" highlights tvTerm2, and "en" or any
        // other code highlights tvTerm3.
        if (current.getLanguage().equals("ta")) {

            tvTerm1.setTypeface(face, Typeface.BOLD);
            tvTerm1.setTextColor(getResources().getColor(R.color.finance_s_grey_3));

            tvTerm2.setTypeface(face, Typeface.NORMAL);
            tvTerm2.setTextColor(getResources().getColor(R.color.th_grey));

            tvTerm3.setTypeface(face, Typeface.NORMAL);
            tvTerm3.setTextColor(getResources().getColor(R.color.th_grey));

        } else if (current.getLanguage().equals("si")) {

            tvTerm1.setTypeface(face, Typeface.NORMAL);
            tvTerm1.setTextColor(getResources().getColor(R.color.th_grey));

            tvTerm2.setTypeface(face, Typeface.BOLD);
            tvTerm2.setTextColor(getResources().getColor(R.color.finance_s_grey_3));

            tvTerm3.setTypeface(face, Typeface.NORMAL);
            tvTerm3.setTextColor(getResources().getColor(R.color.th_grey));

        } else {

            tvTerm1.setTypeface(face, Typeface.NORMAL);
            tvTerm1.setTextColor(getResources().getColor(R.color.th_grey));

            tvTerm2.setTypeface(face, Typeface.NORMAL);
            tvTerm2.setTextColor(getResources().getColor(R.color.th_grey));

            tvTerm3.setTypeface(face, Typeface.BOLD);
            tvTerm3.setTextColor(getResources().getColor(R.color.finance_s_grey_3));

        }


        // The listeners are attached only after styling is done, so no click can run before the
        // views are fully set up.
        insurance_go_back_button.setOnClickListener(view -> onGoBackButtonClick(view));

        go_back_tc.setOnClickListener(view -> onBackArrowClick(view));

    }
}
