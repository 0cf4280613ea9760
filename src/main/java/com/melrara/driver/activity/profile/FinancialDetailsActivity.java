/*
 * Shows the driver's bank name, branch, account number and holder name from a ProfileResponse
 * passed as the "ProfileDataObj" intent extra. Each of the four edit icons logs the same analytics
 * event and opens UpdateBankDetailsActivity, and the back icon finishes this activity. Fields are
 * filled and icon listeners attached only when an intent is present.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import analytics.AnalyticsTracker;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ProfileResponse;

public class FinancialDetailsActivity extends BaseActivity2 {

    @BindView(R.id.go_back_financial_details)
    ImageView go_back_financial_details;
    @BindView(R.id.profile_bank_name_btn)
    ImageView profile_bank_name_btn;
    @BindView(R.id.profile_edit_bank_branch_btn)
    ImageView profile_edit_bank_branch_btn;
    @BindView(R.id.profile_edit_account_num_btn)
    ImageView profile_edit_account_num_btn;
    @BindView(R.id.profile_holder_btn)
    ImageView profile_holder_btn;
    @BindView(R.id.profile_bank_name_edit)
    EditText profile_bank_name_edit;
    @BindView(R.id.profile_bank_branch_edit)
    EditText profile_bank_branch_edit;
    @BindView(R.id.profile_account_num_edit)
    EditText profile_account_num_edit;
    @BindView(R.id.profile_holder_edit)
    EditText profile_holder_edit;
    /**
     * Read once in onCreate; populateFields dereferences it, so the extra must be present.
     */
    private ProfileResponse profile;
    private AnalyticsTracker analyticsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_details);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        analyticsHelper = new AnalyticsTracker(FinancialDetailsActivity.this);
        // populateFields also wires the four edit icons, so without an intent those icons do
        // nothing.
        if (intent != null) {
            profile = (ProfileResponse) intent.getSerializableExtra("ProfileDataObj");
            populateFields();
        }
        // Back simply finishes, returning to whatever started this screen.
        go_back_financial_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Values are copied into the EditTexts once; text typed here is not read back anywhere in this
     * class.
     */
    private void populateFields() {
        profile_bank_name_edit.setText(profile.getBank());
        profile_bank_branch_edit.setText(profile.getBranch());
        profile_account_num_edit.setText(profile.getAccountNumber());
        profile_holder_edit.setText(profile.getHolderName());
        profile_bank_name_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdateBankDetails();
            }
        });
        profile_edit_bank_branch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdateBankDetails();
            }
        });
        profile_edit_account_num_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdateBankDetails();
            }
        });
        profile_holder_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUpdateBankDetails();
            }
        });
    }

    /**
     * The event is logged before the screen opens, and no extras are put on the intent, so no
     * profile data reaches the update screen this way.
     */
    private void openUpdateBankDetails() {
        analyticsHelper.trackEvent("PROFILE_UPDATE_FINANCIAL_INFO");
        Intent update_bank_details_intent = new Intent(FinancialDetailsActivity.this,UpdateBankDetailsActivity.class);
        startActivity(update_bank_details_intent);
    }
}
