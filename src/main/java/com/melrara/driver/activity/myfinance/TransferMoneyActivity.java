/*
 * Lets the user pick or type an amount to transfer, up to an available balance received in the
 * launching Intent, and submits it through FinanceRepository. onCreate reads the preset amounts
 * and the balance, wires a horizontal list of preset amounts that fill the amount field, and
 * installs a TextWatcher that reformats each edit with grouping commas and rejects amounts above
 * the balance by restoring the previous text. The transfer button, or Retry in the error dialog,
 * calls submitTransfer, whose callback dismisses the progress dialog and then shows success, an
 * error, or returns to the launch screen when the session has expired.
 */
package com.melrara.driver.activity.myfinance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import base.BaseActivity2;
import session.SessionManager;
import callback.ApiCallback;
import app.service.FinanceRepository;
import app.util.AmountParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TransferMoneyActivity extends BaseActivity2 {

    EditText amountEdit;
    ImageView closeButton;
    MaterialButton transferButton;
    TextView availableAmountView;
    RecyclerView amountsList;
    ArrayList<String> predefinedAmounts;
    /**
     * Field text captured just before each edit, so afterTextChanged can put it back when the new
     * value exceeds the balance.
     */
    String previousAmount;
    /**
     * Balance parsed in onCreate from the UPTO_DATE extra; the upper limit for any entered amount.
     */
    Double upToDate;
    /**
     * Used by the dialogs from showTransferError: the positive button retries the same transfer
     * and the negative button clears the amount field.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    submitTransfer();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    amountEdit.setText("");
                    break;
            }
        }
    };

    /**
     * Does nothing when the field is empty. Otherwise it shows a progress dialog and sends the
     * field's text, run through AmountParser and parsed to double, to requestManualSettlement;
     * each callback outcome dismisses the progress dialog before acting.
     */
    private void submitTransfer() {
        if (!amountEdit.getText().toString().equalsIgnoreCase("")) {
            final ProgressDialog progress = ProgressDialog.show(this, "", "Loading...", true);
            FinanceRepository myFinance = new FinanceRepository(this);
            myFinance.requestManualSettlement(new ApiCallback<String>() {
                @Override
                public void onStart() {
                    progress.show();
                }

                @Override
                public void onFailure() {
                        progress.dismiss();
                        Toast.makeText(TransferMoneyActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {
                    progress.dismiss();
                    showTransferSuccess();
                }

                @Override
                public void onError(String message) {
                    progress.dismiss();
                    showTransferError(message);
                }

                @Override
                public void onSessionExpired() {
                    // The MQTT connection and stored session are cleared before the launch screen
                    // starts, and this activity finishes so it does not stay on the back stack.
                    progress.dismiss();
                    MqttManager.disconnect(TransferMoneyActivity.this);
                    SessionManager.clearSession(TransferMoneyActivity.this);
                    startActivity(LaunchActivity.createIntent(TransferMoneyActivity.this));
                    finish();
                }
            }, Double.parseDouble(AmountParser.parse(amountEdit.getText().toString())));
        }
    }

    public void showMessageDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(
                R.color.white));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(
                R.color.white));
    }

    /**
     * Like showMessageDialog, except its OK button also clears the amount field after a successful
     * transfer.
     */
    public void showSuccessDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        amountEdit.setText("");
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(
                R.color.white));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(
                R.color.white));
    }

    /**
     * An empty positiveBtnTxt leaves out the positive button, turning the dialog into a
     * single-button notice; both buttons share one listener, which tells them apart by its which
     * argument.
     */
    public void showConfirmDialog(String message, String title, String positiveBtnTxt, String negativeBtnTxt, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message);
        if (!positiveBtnTxt.isEmpty()) {
            builder.setPositiveButton(positiveBtnTxt, listener);
        }
        builder.setNegativeButton(negativeBtnTxt, listener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(
                R.color.white));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(
                R.color.white));
    }

    /**
     * A null, short or unrecognised message falls back to the generic failure text with Retry and
     * Cancel. For a recognised one such as "190001 Limit exceeded", substring and trim give "Limit
     * exceeded", shown with only an OK button that clears the field through dialogClickListener's
     * negative branch.
     */
    public void showTransferError(String message) {
        // Known error codes carry the message to show after a 6-character prefix
        if (message == null || message.length() < 6 || (!message.contains("190000") && !message.contains("190001") && !message.contains("190002") && !message.contains("190004") && !message.contains("190005"))) {
            showConfirmDialog(getResources().getString(R.string.transaction_failed_alert), getResources().getString(R.string.failed), getResources().getString(R.string.retry_upper), getResources().getString(R.string.cancel_upper), dialogClickListener);
        } else {
            showConfirmDialog(message.substring(6).trim(), getResources().getString(R.string.failed), "", getResources().getString(R.string.okay_upper), dialogClickListener);
        }
    }

    public void showTransferSuccess() {
        // Uses the field's text as displayed, so the amount keeps the grouping commas added by the
        // TextWatcher.
        String message = getResources().getString(R.string.lkr) + " " + amountEdit.getText().toString() + " " + getResources().getString(R.string.is_being_transferred);
        showSuccessDialog(message, getResources().getString(R.string.successful));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfinance_transfer_money);
        amountEdit = findViewById(R.id.trans_amount_et);
        amountEdit.setLetterSpacing(.3f);
        // Clearing these flags and asking for an always-visible soft input opens the keyboard on
        // the amount field when the screen appears.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Intent i = getIntent();
        predefinedAmounts = i.getStringArrayListExtra("PRE_DEFINED_AMOUNTS");
        // Commas are removed before parsing, while availableAmountView shows the extra's
        // unmodified string.
        upToDate = Double.parseDouble(i.getStringExtra("UPTO_DATE").replaceAll(",", ""));
        amountsList = findViewById(R.id.trans_money_rv);
        AmountAdapter adapter = new AmountAdapter(this, predefinedAmounts, amountEdit, upToDate);
        amountsList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        amountsList.setLayoutManager(layoutManager);

        transferButton = findViewById(R.id.transfer_now_btn);
        transferButton.setEnabled(false);
        availableAmountView = findViewById(R.id.avail_amount_val_tv);
        availableAmountView.setLetterSpacing(.3f);
        availableAmountView.setText(i.getStringExtra("UPTO_DATE"));
        amountEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The listener detaches itself while rewriting the field, since setText would
                // otherwise call afterTextChanged again and recurse; it reattaches at the end.
                amountEdit.removeTextChangedListener(this);
                try {
                    String givenstring = s.toString();
                    NumberFormat format;
                    if (givenstring.contains(",")) {
                        givenstring = givenstring.replaceAll(",", "");
                    }
                    // A trailing point uses a pattern that always shows the separator, so "12."
                    // stays "12." while typing. Otherwise up to two decimals are kept, with the
                    // minimum set to the digits typed: "12.5" stays "12.5", "12.50" keeps its
                    // zero, and "1234.567" rounds to "1,234.57". Without a point, "1234" becomes
                    // "1,234".
                    if (givenstring.contains(".")) {
                        if (givenstring.substring(givenstring.length() - 1).equals(".")) {
                            // US symbols keep comma grouping and a dot decimal point whatever the
                            // device locale, matching the commas stripped above.
                            format = new DecimalFormat("###,###.", DecimalFormatSymbols.getInstance(Locale.US));
                        } else {
                            format = new DecimalFormat("###,###.##", DecimalFormatSymbols.getInstance(Locale.US));
                            format.setMinimumFractionDigits(Math.min(2, givenstring.length() - givenstring.indexOf(".") - 1));
                        }
                    } else {
                        format = new DecimalFormat("###,###", DecimalFormatSymbols.getInstance(Locale.US));
                    }
                    Double enteredAmount;
                    enteredAmount = Double.parseDouble(givenstring);
                    // An amount over the balance restores the pre-edit text and warns; in both
                    // branches the cursor then moves to the end, because setText resets it.
                    if (enteredAmount <= upToDate) {
                        String formattedString = format.format(enteredAmount);
                        amountEdit.setText("" + formattedString);
                    } else {
                        amountEdit.setText(previousAmount);
                        showMessageDialog(getResources().getString(R.string.amount_should_not_exceed_alert), getResources().getString(R.string.error));
                    }
                    amountEdit.setSelection(amountEdit.getText().length());
                } catch (NumberFormatException nfe) {
                    // Reached when the stripped text is not a number, for example after the field
                    // is cleared, since parsing an empty string throws.
                    transferButton.setEnabled(false);
                    transferButton.setAlpha(0.5f);
                    nfe.printStackTrace();
                }
                amountEdit.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the change is applied, so the field still holds the old text.
                previousAmount = amountEdit.getText().toString();
                Log.wtf("TransferMoney", "Inside beforeTextChanged : ");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.wtf("TransferMoney", "Inside onTextChanged : ");
                // Enables the button for any non-empty text; afterTextChanged disables it again if
                // that text fails to parse.
                transferButton.setEnabled(true);
                transferButton.setAlpha(1f);
                if (s.length() == 0) {
                    transferButton.setEnabled(false);
                    transferButton.setAlpha(0.5f);
                }
            }
        });
        transferButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                submitTransfer();
            }
        });
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransferMoneyActivity.this, MyFinanceActivity.class));
                finish();
            }
        });
        // With no positive balance the field cannot take focus and an error dialog explains why;
        // AmountAdapter also ignores taps in this case.
        if (upToDate <= 0) {
            amountEdit.setFocusable(false);
            showMessageDialog(getResources().getString(R.string.you_have_insuff_balance), getResources().getString(R.string.error));
        }
    }

    /**
     * Horizontal list of preset amounts; tapping one copies its text into the amount field, which
     * then passes through the same TextWatcher as typed input.
     */
    class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountViewHolder> {
        ArrayList<String> amounts;
        Context context;
        EditText amountEdit;
        Double balance;

        public AmountAdapter(Context context, ArrayList<String> amounts, EditText amountEdit, Double balance) {
            this.context = context;
            this.amounts = amounts;
            this.amountEdit = amountEdit;
            this.balance = balance;
        }

        public int getItemCount() {
            return amounts.size();
        }

        public void onBindViewHolder(final AmountViewHolder holder, final int pos) {
            holder.amountText.setText(amounts.get(pos));
            holder.amountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing at a zero or negative balance; otherwise the preset's text,
                    // with commas removed, is compared to the balance, and a larger value shows
                    // the same warning as over-limit typing instead of filling the field.
                    if(balance > 0) {
                        Double givenAmount = Double.parseDouble(holder.amountText.getText().toString().replaceAll(",", ""));
                        if(givenAmount <= balance) {
                            amountEdit.setText(holder.amountText.getText());
                        } else {
                            showMessageDialog(getResources().getString(R.string.amount_should_not_exceed_alert), getResources().getString(R.string.error));
                        }
                    }
                }
            });
        }

        public AmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfinance_transfer_money_item, parent, false);

            return new AmountViewHolder(view);
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder {

            TextView amountText;

            public AmountViewHolder(View itemView) {
                super(itemView);
                amountText = itemView.findViewById(R.id.trans_val_tv);
            }
        }
    }
}
