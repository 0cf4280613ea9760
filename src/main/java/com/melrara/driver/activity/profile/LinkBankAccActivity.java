/*
 * Collects a driver's bank account details (holder name, bank, branch and account number) plus a
 * terms checkbox, and keeps the submit card disabled until isFormFilled passes. onCreate prefills
 * the form when the operation extra is UPDATE, records the launch source and starts loadBanks.
 * That request's response fills the bank dropdown and, on each bank pick, the branch dropdown from
 * that bank's branch list. Submitting asks for confirmation, then submitBankDetails runs
 * checkPasswordLogin for the stored driver id and, on success, hands a BankDetailsRequest plus the
 * operation, source and returned phone value to LinkBankAccOtpActivity. The back arrow picks its
 * destination from the operation and launch source.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.FinanceActivity;
import com.melrara.driver.activity.myfinance.MyFinanceActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.response.BanksListReponse;
import com.melrara.driver.repository.api.response.ProfileResponse;

import java.util.ArrayList;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import session.SessionManager;

import callback.ApiCallback;

import app.service.ProfileDomain;

public class LinkBankAccActivity extends BaseActivity {


    @BindView(R.id.bank_name_filled_exposed_dropdown) AutoCompleteTextView banksNamesDropdown;
    @BindView(R.id.bank_branch_filled_exposed_dropdown) AutoCompleteTextView bankBranchesDropdown;
    @BindView(R.id.bank_account_edit_phone_edt) TextInputEditText bank_account_edit_phone_edt;
    @BindView(R.id.submit_update_bank_details_btn) CardView submit_update_bank_details_btn;
    @BindView(R.id.update_bank_details_back) ImageView update_bank_details_back;
    @BindView(R.id.account_holder_edt) TextInputEditText account_holder_edt;
    @BindView(R.id.checkBox2) CheckBox checkBox2;
    @BindView(R.id.terms_tv) TextView terms_tv;

    /**
     * Arrays behind the bank and branch dropdown adapters; branchNames is rebuilt on each bank
     * pick, so a branch position always indexes the list currently shown.
     */
    private String[] bankNames,branchNames;
    /**
     * Last bank list from loadBanks; the bank-pick listener reads its bank-to-branches map, so it
     * stays null until that request succeeds.
     */
    private BanksListReponse banksListResponse;

    private String selectedBank = "";
    private String selectedBranch = "";

    /**
     * Operation extra, compared with UPDATE and ADD; it decides prefilling and back navigation and
     * is forwarded to the OTP screen.
     */
    private String operation = "";
    private ProfileResponse profileResponse;
    private ArrayList<String> branchesList;
    /**
     * Value of the from extra; it stays empty when the extra is absent, which sends the back arrow
     * to the profile screen.
     */
    private String launchSource = "";

    // Validate form fields
    private boolean isFormFilled() {
        // Each text field must be non-blank after trimming, so a field holding only spaces counts
        // as empty, and the terms box must be ticked; every input listener calls this to toggle
        // the submit card.
        return !account_holder_edt.getText().toString().trim().isEmpty() &&
                !banksNamesDropdown.getText().toString().trim().isEmpty() &&
                !bankBranchesDropdown.getText().toString().trim().isEmpty() &&
                !bank_account_edit_phone_edt.getText().toString().trim().isEmpty() &&
                checkBox2.isChecked();
    }

    // Disable submit button
    private void disableSubmit() {
        // Dims the card to half opacity as a visual cue alongside blocking its clicks.
        submit_update_bank_details_btn.setAlpha(0.5f);
        submit_update_bank_details_btn.setEnabled(false);
    }

    // Enable submit button
    private void enableSubmit() {
        submit_update_bank_details_btn.setAlpha(1.0f);
        submit_update_bank_details_btn.setEnabled(true);
    }




    /**
     * Verifies via checkPasswordLogin for the session driver id before moving on; the form is only
     * read on success, so the values sent are those present when the response arrives.
     */
    private void submitBankDetails(){
        // Shown at once as an indeterminate dialog; each callback that ends the request dismisses
        // it.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        ProfileDomain profileDomain = new ProfileDomain(this);
        profileDomain.checkPasswordLogin(new ApiCallback() {
            @Override
            public void onRequestStarted() {
                progressDialog.show();
            }

            @Override
            public void onRequestCancelled() {
                // Callbacks can arrive after the activity is destroyed; returning early avoids
                // touching the dialog or views of a window that is gone.
                if(isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onRequestFinished() {
                if(isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response1) {
                if(isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
                // The session's device id travels inside the request so the OTP step receives it
                // with the bank details.
                String deviceId = SessionManager.getString("DeviceId",LinkBankAccActivity.this);
                // Built from the trimmed field text rather than selectedBank or selectedBranch, so
                // typed or prefilled values are sent exactly as shown.
                BankDetailsRequest bankDetailsRequest = new BankDetailsRequest(account_holder_edt.getText().toString().trim(),
                        banksNamesDropdown.getText().toString().trim(),
                        bankBranchesDropdown.getText().toString().trim()
                        ,bank_account_edit_phone_edt.getText().toString().trim()
                        , deviceId
                );
                Log.i("BANKREQUEST", "onSuccess: "+deviceId);
                Intent intent = LinkBankAccOtpActivity.createIntent(LinkBankAccActivity.this);
                intent.putExtra("operation",operation);
                intent.putExtra("from", launchSource);
                intent.putExtra("req",bankDetailsRequest);
                // The callback's success value must be a String here; it is forwarded as the phone
                // extra.
                intent.putExtra("phone", (String) response1);
                startActivity(intent);
            }

            @Override
            public void onError(String error) {
                if(isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
                showToast(error, Toast.LENGTH_LONG);
            }
        }, Integer.parseInt(SessionManager.getDriverId(this)));
    }

    /**
     * Plain intent with no extras; callers add the operation and optional from extras that
     * onCreate reads.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LinkBankAccActivity.class);
    }

    /**
     * Fetches the bank list with the session auth token and wires the two dropdowns; the branch
     * adapter is only set once a bank is picked from the list.
     */
    void loadBanks() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new ProfileDomain(this).getBanksList(new ApiCallback<BanksListReponse>() {
            @Override
            public void onRequestStarted() {
                progressDialog.show();
            }

            @Override
            public void onRequestCancelled() {
                if(isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onRequestFinished() {
                if(isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
            }
            @Override
            public void onSuccess(BanksListReponse response) {
                if(isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
                banksListResponse = response;
                // Copies the bank names into an array sized to the list, so the adapter shows
                // every name in response order.
                bankNames = banksListResponse.getBankNamesList().toArray(new String[banksListResponse.getBankNamesList().size()]);
                ArrayAdapter<String> bankAdapter= new ArrayAdapter<String>(LinkBankAccActivity.this, R.layout.dropdown_menu_popup_item, bankNames);
                banksNamesDropdown.setAdapter(bankAdapter);
                banksNamesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clearing the branch text and selection on each bank pick stops a branch
                        // of the previous bank staying in the form; the empty field also makes
                        // isFormFilled false until a new branch is chosen.
                        bankBranchesDropdown.setText("");
                        selectedBranch = "";
                        Log.d("BanksListResponse","SELECTED POS "+position);
                        selectedBank = (String) parent.getItemAtPosition(position);
                        // Looks up the picked name in the bank-to-branches map; for example,
                        // picking the third entry uses bankNames[2] as the key and its list
                        // becomes the new branch options.
                        branchesList = (ArrayList<String>) banksListResponse.getBanksHashMap().get(selectedBank);
                        branchNames = branchesList.toArray(new String[branchesList.size()]);
                        ArrayAdapter<String> branchArrAdapter= new ArrayAdapter<String>(LinkBankAccActivity.this,R.layout.dropdown_menu_popup_item, branchNames);
                        bankBranchesDropdown.setAdapter(branchArrAdapter);
                        bankBranchesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Indexes the array built for the current bank, which matches the
                                // adapter's positions.
                                selectedBranch = branchNames[position];
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(String error) {
                if(isDestroyed()){
                    return;
                }
                progressDialog.dismiss();
                Toast.makeText(LinkBankAccActivity.this, error, Toast.LENGTH_SHORT).show();
            }

        }, SessionManager.getAuthToken(this));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_bank_details);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        // Starts disabled; only a complete UPDATE prefill or later input re-enables it.
        disableSubmit();

        if(intent != null){
            operation = intent.getStringExtra("operation");

            // UPDATE prefills from the ProfileDataObj extra and ticks the terms box, so an
            // existing account can be resubmitted without retyping.
            if(operation.equals("UPDATE")){
                ProfileResponse obj = (ProfileResponse)intent.getSerializableExtra("ProfileDataObj");
                profileResponse = obj;

                if(profileResponse != null){
                    account_holder_edt.setText(profileResponse.getHolderName());
                    banksNamesDropdown.setText(profileResponse.getBank());
                    bankBranchesDropdown.setText(profileResponse.getBranch());
                    bank_account_edit_phone_edt.setText(profileResponse.getAccountNumber());
                    checkBox2.setChecked(true);
                }

                // The text watchers are attached further down, so the setText calls above trigger
                // none of them and the button state has to be checked here once.
                if (isFormFilled()) {
                    enableSubmit();
                }
            }

            // Stores the source as given; logging happens only for a non-empty value.
            if(intent.hasExtra("from")){
                 String source = intent.getStringExtra("from");
                 launchSource = source;
                 if(source != null && !source.isEmpty()){
                     Log.i("LinkBankAccActivity", "Launched from: " + launchSource);
                 }

                }
            }

        // Runs after the prefill, so prefilled bank and branch remain plain text until the user
        // picks from the loaded lists.
        loadBanks();
        update_bank_details_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ADD consults the source: ADD from banner just closes this screen, ADD from
                // financeSummary opens FinanceSummaryActivity on top without finishing this one,
                // and UPDATE, or ADD with an unknown or empty source, opens ProfileMainActivity.
                if(operation.equals("ADD") &&  launchSource.equals("banner")){
                    finish();
                }else if(operation.equals("ADD") &&  launchSource.equals("financeSummary")){
                    Intent intent = new Intent(LinkBankAccActivity.this, FinanceSummaryActivity.class);
                    startActivity(intent);
                }else if(operation.equals("ADD") &&  launchSource.equals("myFinance")){
                    Intent intent = new Intent(LinkBankAccActivity.this, MyFinanceActivity.class);
                    startActivity(intent);
                }else if(operation.equals("ADD") &&  launchSource.equals("finance")){
                    Intent intent = new Intent(LinkBankAccActivity.this, FinanceActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LinkBankAccActivity.this, ProfileMainActivity.class);
                    startActivity(intent);
                }

            }
        });


        submit_update_bank_details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; Cancel has a null listener so it only closes the
                // dialog, while Link starts submitBankDetails.
                new MaterialAlertDialogBuilder(LinkBankAccActivity.this)
                        .setTitle(getResources().getString(R.string.link_account))
                        .setMessage(getResources().getString(R.string.update_bank_account_des))
                        .setNegativeButton(getResources().getString(R.string.cancel),null)
                        .setPositiveButton(getResources().getString(R.string.link), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                submitBankDetails();

                            }
                        }).show();
            }
        });

        // Every input below re-runs isFormFilled on change, so the button follows the combined
        // state of all five conditions, not only the one that changed.
        account_holder_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isFormFilled()) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        banksNamesDropdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isFormFilled()) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        banksNamesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isFormFilled()) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }
        });

        bankBranchesDropdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isFormFilled()) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        bankBranchesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isFormFilled()) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }
        });

        bank_account_edit_phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isFormFilled()) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Unticking the terms box disables submit even when every field is filled.
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isFormFilled()) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }
        });

        terms_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms screen on top; this form is not finished and stays underneath.
                Intent intent = new Intent(LinkBankAccActivity.this, LinkBankAccTermsActivity.class);
                startActivity(intent);
            }
        });

    }


}
