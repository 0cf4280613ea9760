/*
 * Lets a driver pick a bank and branch, enter an account number and holder name, and send them as
 * a bank-details update. onCreate binds the views and calls loadBanksList. That method fetches the
 * banks with the session token and fills the bank dropdown. Each bank pick refills the branch
 * dropdown from the response's bank-to-branches map. Submit runs validateBankDetails, and only an
 * all-filled result builds an UpdateBankDetailsReq from the current field text and posts it with
 * the driver id and token. A successful update shows a dialog whose OK button opens
 * ProfileMainActivity and closes this screen.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.response.BanksListReponse;

import java.util.ArrayList;

import callback.ApiCallback;

import app.service.ProfileDomain;

import session.SessionManager;

public class UpdateBankDetailsActivity extends BaseActivity2 {

    /**
     * These view fields are filled by UpdateBankDetailsActivity_ViewBinding when onCreate calls
     * ButterKnife.bind, so they are null before that call.
     */
    MaterialButton submit_update_bank_details_btn;
    ImageView update_bank_details_back;
    AutoCompleteTextView banksNamesDropdown, bankBranchesDropdown;
    TextInputEditText bank_account_edit_phone_edt,account_holder_edt;


    /**
     * Set in loadBanksList's success callback. branchNames is rebuilt each time a bank is picked,
     * together with the adapter set on the branch dropdown.
     */
    private String[] bankNames;
    private String[] branchNames;
    private BanksListReponse banksListResponse;
    private ArrayList<String> branchesList;

    /**
     * Both start as empty strings. selectedBranch is reset whenever a bank is picked, and
     * selectedBankName is the key used to look up that bank's branches.
     */
    private String selectedBankName = "";
    private String selectedBranch = "";

    /**
     * Sends the update only when validation returns "0000". Otherwise it shows a toast and makes no
     * request.
     */
    private void submitBankDetails() {

        // The result holds one digit per field in the order account number, branch, bank, holder
        // name, where "0" means filled. For example, an empty branch alone gives "0100".
        if (validateBankDetails().equalsIgnoreCase("0000")) {
            // show() displays the dialog at once; onStart shows it again, and each of the other
            // four callbacks dismisses it.
            ProgressDialog progressDialog = ProgressDialog.show(UpdateBankDetailsActivity.this, "", "Loading...", true);
            UpdateBankDetailsReq updateBankDetailsReq = new UpdateBankDetailsReq();

            Log.i("BANK BANK", "" + banksNamesDropdown.getText().toString());
            Log.i("BANK BRANCH", "" + bankBranchesDropdown.getText().toString());

            // Sends the dropdowns' current text, whatever is shown in each box, rather than
            // selectedBankName or selectedBranch.
            updateBankDetailsReq.setBank_name(banksNamesDropdown.getText().toString());
            updateBankDetailsReq.setBranch(bankBranchesDropdown.getText().toString());

            // If getText returns null the setter is not called.
            if (bank_account_edit_phone_edt.getText() != null) {
                updateBankDetailsReq.setAccount_number(bank_account_edit_phone_edt.getText().toString());
            }

            if(account_holder_edt.getText()!=null){
                updateBankDetailsReq.setAccount_holder(account_holder_edt.getText().toString());
            }

            ProfileDomain profileDomain = new ProfileDomain(UpdateBankDetailsActivity.this);
            // The arguments after the callback are the driver id parsed from the session, the
            // request and the session token. Integer.parseInt throws NumberFormatException if the
            // stored id is not a decimal integer, and then no request is made.
            profileDomain.updateBankAccount(new ApiCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onComplete() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String error) {
                    progressDialog.dismiss();
                    Toast.makeText(UpdateBankDetailsActivity.this, error, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(Object result) {
                    progressDialog.dismiss();
                    // Dismisses the progress dialog before showing the success dialog so the two
                    // do not stack.
                    showSuccessDialog(UpdateBankDetailsActivity.this);
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            }, Integer.parseInt(SessionManager.getDriverId(UpdateBankDetailsActivity.this)), updateBankDetailsReq, SessionManager.getToken(UpdateBankDetailsActivity.this));
        } else {
            Toast.makeText(UpdateBankDetailsActivity.this, "Required fields missing!", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Checks holder name, account number, branch and bank, in that order. Each empty field gets an
     * error and takes focus, so the last empty one checked keeps focus. For example, with holder
     * and bank both empty, focus ends on the bank dropdown. Filled fields have their error
     * cleared, so errors left from an earlier submit go away.
     */
    private String validateBankDetails() {

        int bank_name_f = 0;
        int branch_f = 0;
        int acc_number_f = 0;
        int holder_f = 0;


        //VALIDATE ACCOUNT HOLDER NAME
        if (account_holder_edt.getText().length() == 0) {
            account_holder_edt.requestFocus();
            account_holder_edt.setError("Please Enter Name");

            holder_f = 1;
        } else {
            account_holder_edt.setError(null);
        }



        //VALIDATE ACCOUNT NUMBER
        if (bank_account_edit_phone_edt.getText().length() == 0) {
            bank_account_edit_phone_edt.requestFocus();
            bank_account_edit_phone_edt.setError("Please Enter Account Number");

            acc_number_f = 1;

        } else {
            bank_account_edit_phone_edt.setError(null);
        }


        //VALIDATE BANK BRANCHES DROPDOWN
        if (bankBranchesDropdown.getText().length() == 0) {
            bankBranchesDropdown.requestFocus();
            bankBranchesDropdown.setError("Please Select a Branch");

            branch_f = 1;
        } else {
            bankBranchesDropdown.setError(null);
        }

        //VALIDATE BANK NAMES DROPDOWN
        if (banksNamesDropdown.getText().length() == 0) {
            banksNamesDropdown.requestFocus();
            banksNamesDropdown.setError("Please Select a Bank");

            bank_name_f = 1;

        } else {
            banksNamesDropdown.setError(null);

        }

        // Concatenates the flags without separators. For example, an empty account number and an
        // empty bank with a branch chosen and a holder name entered give "1010".
        return acc_number_f + "" + branch_f + "" + bank_name_f + "" + holder_f;

    }

    /**
     * Called from onCreate. The success callback sets the bank adapter and its click listener, and
     * that listener sets the branch adapter. So the branch dropdown gets no adapter here until the
     * banks have loaded and a bank is picked.
     */
    void loadBanksList() {

        ProgressDialog progressDialog = ProgressDialog.show(UpdateBankDetailsActivity.this, "", "Loading...", true);

        ProfileDomain profileDomain = new ProfileDomain(UpdateBankDetailsActivity.this);
        profileDomain.getBanksList(new ApiCallback<BanksListReponse>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BanksListReponse result) {
                progressDialog.dismiss();

                banksListResponse = result;

                // Copies the bank names into an array sized to the list, for the ArrayAdapter.
                bankNames = banksListResponse.getBankNamesList().toArray(new String[banksListResponse.getBankNamesList().size()]);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(UpdateBankDetailsActivity.this, R.layout.dropdown_menu_popup_item, bankNames);
                banksNamesDropdown.setAdapter(adapter);

                banksNamesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        /**Reset Bank Branch **/
                        bankBranchesDropdown.setText("");
                        selectedBranch = "";


                        Log.d("BanksListResponse","SELECTED POS "+position);

                        // Takes the name from the adapter view and uses it as the key into the
                        // banks map.
                        selectedBankName = (String) parent.getItemAtPosition(position);

                        // The cast requires the map's value for this bank to be an ArrayList of
                        // branch names.
                        branchesList = (ArrayList<String>) banksListResponse.getBanksHashMap().get(selectedBankName);

                        branchNames = branchesList.toArray(new String[branchesList.size()]);

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(UpdateBankDetailsActivity.this, R.layout.dropdown_menu_popup_item, branchNames);
                        bankBranchesDropdown.setAdapter(adapter);

                        // Replaces the previous branch listener each time a bank is picked;
                        // position is used as an index into branchNames built just above.
                        bankBranchesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectedBranch = branchNames[position];
                            }
                        });

                    }
                });
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(UpdateBankDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        }, SessionManager.getToken(UpdateBankDetailsActivity.this));

    }

    /**
     * Builds the dialog shown after a successful update; its OK button leads back to the profile
     * screen.
     */
    public void showSuccessDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.t_success);
        builder.setMessage("Details Successfully updated!");
        // A null listener still creates the positive button; its real click handler is attached in
        // onShow.
        builder.setPositiveButton(R.string.t_ok, null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton returns the button only once the dialog is shown, which is why the
                // listener is set here. Replacing the button's listener also drops the default
                // dismiss-on-click, so a click starts ProfileMainActivity and finishes this
                // activity.
                Button pButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                pButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(ProfileMainActivity.newIntent(UpdateBankDetailsActivity.this));
                        finish();

                    }
                });
            }
        });

        // show it
        dialog.setCancelable(false);
        // The dialog is not cancelable, so back presses and outside touches do not close it, and
        // OK is the only way out.
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, which looks the views up in the
        // inflated layout.
        setContentView(R.layout.activity_update_bank_details);
        ButterKnife.bind(this);


        // Banks start loading as soon as the screen opens.
        loadBanksList();


        update_bank_details_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submit_update_bank_details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBankDetails();
            }
        });

    }
}
