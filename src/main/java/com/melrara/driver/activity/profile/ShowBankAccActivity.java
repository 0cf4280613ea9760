/*
 * Shows a driver's bank account details from a ProfileResponse passed in the launching intent, and
 * routes the user onward. onCreate binds the views, fills the four account fields, writes a
 * preference flag and wires three click handlers. The update button hands the same profile to
 * LinkBankAccActivity, the back button picks a screen from the "from" extra, and the terms text
 * opens the terms screen. An "operation" extra of "SUCCESS" first pops a custom confirmation
 * banner.
 */
package com.melrara.driver.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.DashBoardActivity;
import com.melrara.driver.activity.FinanceActivity;
import com.melrara.driver.activity.myfinance.MyFinanceActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

public class ShowBankAccActivity extends BaseActivity {
    @BindView(R.id.go_back_personal_details)
    ImageView go_back_personal_details;
    @BindView(R.id.acc_holder_name_et)
    TextInputEditText acc_holder_name_et;
    @BindView(R.id.bank_et)
    AutoCompleteTextView bank_et;
    @BindView(R.id.branch_et)
    AutoCompleteTextView branch_et;
    @BindView(R.id.acc_no_et)
    TextInputEditText acc_no_et;
    @BindView(R.id.update_cv)
    CardView update_cv;
    @BindView(R.id.checkBox2)
    CheckBox checkBox2;
    @BindView(R.id.terms_tv)
    TextView terms_tv;

    /**
     * Profile taken from the "ProfileDataObj" extra; it is null when that extra is missing, and it
     * is forwarded as is to the update screen.
     */
    private ProfileResponse profile;
    /**
     * Origin tag from the "from" extra; it stays empty when the extra is absent, which sends the
     * back button to the profile screen.
     */
    String fromScreen = "";

    public static Intent createIntent(Context context) {
        return new Intent(context, ShowBankAccActivity.class);
    }

    /**
     * Inflates the banner layout against the Sneaker view only for layout params (attachToRoot
     * false). Sneaker then shows it for 3000 ms with auto-hide, and the close icon hides it early.
     */
    private void showSuccessSnackbar() {
        Sneaker sneaker = Sneaker.with(this);
        View view = LayoutInflater.from(this).inflate(R.layout.bank_details_updated_snackbar, sneaker.getView(), false);
        ImageView imgClose = view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sneaker.hide();
            }
        });
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_show_bank_details);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The terms box is shown ticked and locked, so the user cannot untick it on this
        // display-only screen.
        checkBox2.setChecked(true);
        checkBox2.setEnabled(false);

        if (intent != null) {

            String operation = intent.getStringExtra("operation");
            if (operation != null && operation.equals("SUCCESS")) {
                showSuccessSnackbar();
            }
            // getStringExtra is called twice so that a missing extra keeps the empty default
            // instead of storing null, which would make equals in the back handler throw.
            fromScreen = intent.getStringExtra("from") != null ? intent.getStringExtra("from") : fromScreen;
            profile = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            if (profile != null) {
                acc_holder_name_et.setText(profile.getHolderName());
                bank_et.setText(profile.getBank());
                branch_et.setText(profile.getBranch());
                acc_no_et.setText(profile.getAccountNumber());
                //set flag to indicate bank details are not available
                SharedPreferences sharedPreferences = getSharedPreferences("DriverBankDetailsAvailablePreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Written only when a profile arrived; a launch without ProfileDataObj leaves the
                // stored flag as it was.
                editor.putBoolean("isBankDetailsAvailable", false);
                editor.apply();
            }
        }
        update_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = LinkBankAccActivity.createIntent(ShowBankAccActivity.this);

                // Sends both the existing details and the "UPDATE" mode, so the link screen opens
                // on the current account rather than an empty form.
                intent.putExtra("ProfileDataObj", profile);
                intent.putExtra("operation", "UPDATE");
                startActivity(intent);
            }
        });

        go_back_personal_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the origin screen anew instead of finishing this one; an empty or
                // unrecognised tag falls through to ProfileMainActivity.
                if (fromScreen.equals("banner")) {
                    startActivity(new Intent(ShowBankAccActivity.this, DashBoardActivity.class));
                } else if (fromScreen.equals("financeSummary")) {
                    startActivity(new Intent(ShowBankAccActivity.this, FinanceSummaryActivity.class));
                } else if (fromScreen.equals("myFinance")) {
                    startActivity(new Intent(ShowBankAccActivity.this, MyFinanceActivity.class));
                } else if (fromScreen.equals("finance")) {
                    startActivity(new Intent(ShowBankAccActivity.this, FinanceActivity.class));
                } else {
                    startActivity(new Intent(ShowBankAccActivity.this, ProfileMainActivity.class));
                }
            }
        });

        terms_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowBankAccActivity.this, LinkBankAccTermsActivity.class));
            }
        });
    }
}
