/*
 * Lets the user transfer part of an available balance through a manual settlement request.
 * onCreate reads the balance ceiling, preset amounts and currency from the launching Intent, then
 * sets up the amount field and the preset-amount adapter, which both check amounts against that
 * ceiling and switch the transfer button and the insufficient-balance banner. The transfer button
 * opens a confirm dialog, and confirming calls doTransfer, whose callback shows a completion
 * dialog, an error dialog or, on session expiry, returns to LaunchActivity. loadRemainingAttempts
 * runs at the end of onCreate to fill the attempts label.
 */
package com.melrara.driver.activity.new_finance_summary;

import app.service.FinanceRepository;
import app.util.AmountParser;
import app.util.KeyboardVisibilityDetector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity2;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import session.SessionManager;
import callback.ApiCallback;
import analytics.AnalyticsTracker;

public class NewTransferBalanceActivity extends BaseActivity2 {

    RecyclerView amountRecycler;
    EditText amountEdit;
    CardView transferButton;
    TextView availAmountText, availCurrencyText, attemptsText;
    LinearLayout insufficientBalanceLayout;
    ImageView closeIcon, helpIcon;
    /**
     * Balance ceiling parsed from the "UPTO_DATE" extra; every typed or tapped amount is compared
     * against it, and a value of zero or less blocks input entirely.
     */
    Double upToDate;
    String previousText;
    private Context context;
    ArrayList<String> preDefinedAmounts;
    AnalyticsTracker analyticsTracker;
    /**
     * Replaced by the "currency_code" extra in onCreate; used only in the hint text.
     */
    String currencyCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_transfer);
        context = this;
        analyticsTracker = new AnalyticsTracker(this);

        helpIcon = (ImageView) findViewById(R.id.q_mark_iv);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsTracker.trackEvent("NFS_TRANSFER_HELP");
                startActivity(new Intent(context, TransferBalanceHelpActivity.class));
            }
        });


        amountEdit = (EditText) findViewById(R.id.trans_amount_et);

        Intent intent = getIntent();
        preDefinedAmounts = intent.getStringArrayListExtra("PRE_DEFINED_AMOUNTS");
        // Double.parseDouble throws if the extra is missing or not numeric, so the caller must
        // always supply a numeric string; the same raw string is shown unformatted in the
        // available-amount label below.
        upToDate = Double.parseDouble(intent.getStringExtra("UPTO_DATE"));
        currencyCode = intent.getStringExtra("currency_code");

        amountEdit.setHint(getResources().getString(R.string.enter_transfer_amount_myfinance) + " (" + currencyCode + ")");
        amountRecycler = (RecyclerView) findViewById(R.id.trans_money_rv);
        // The adapter gets the same EditText and ceiling, so a chip tap writes into the field and
        // goes through the same watcher as typing.
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, preDefinedAmounts, amountEdit, upToDate);
        amountRecycler.setAdapter(categoryAdapter);

        RecyclerView.LayoutManager horizontalLayoutManager = new LinearLayoutManager(NewTransferBalanceActivity.this, RecyclerView.HORIZONTAL, false);
        amountRecycler.setLayoutManager(horizontalLayoutManager);
        transferButton = (CardView) findViewById(R.id.transfer_now_btn);
        // The button starts disabled and only becomes enabled once a valid amount within the
        // ceiling is present.
        disableTransfer();
        availAmountText = (TextView) findViewById(R.id.avail_amount_val_tv);
        availAmountText.setText(intent.getStringExtra("UPTO_DATE"));
        availCurrencyText = (TextView) findViewById(R.id.available_currency_tv);
        availCurrencyText.setText(getResources().getString(R.string.fs_available_balance) + " (" + intent.getStringExtra("currency_code") + ")");
        insufficientBalanceLayout = (LinearLayout) findViewById(R.id.insufficient_balance_lay);
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable text) {
                // setText below would fire this watcher again and recurse, so it is detached for
                // the rewrite and reattached at the end, including after a parse failure.
                amountEdit.removeTextChangedListener(this);

                try {
                    String originalString = text.toString();
                    double enteredAmount;
                    // Grouping commas inserted by an earlier pass are removed so the text parses,
                    // e.g. "1,234" becomes "1234".
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }

                    NumberFormat formatter;
                    // US symbols fix the grouping to commas and the decimal to a dot whatever the
                    // device locale, which matches the comma stripping above.
                    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
                    if (originalString.contains(".")) {
                        // A trailing dot must survive reformatting so the user can keep typing
                        // decimals; a pattern with a decimal point and no fraction digits always
                        // shows the separator, so "12." stays "12.".
                        if (originalString.substring(originalString.length() - 1).equals(".")) {
                            formatter = new DecimalFormat("###,###.", symbols);
                        } else {
                            formatter = new DecimalFormat("###,###.##", symbols);
                            // Minimum fraction digits follow what was typed, capped at 2: "12.5"
                            // stays "12.5", "12.50" keeps its zero, and "12.567" is rounded to
                            // "12.57" by the two-digit maximum.
                            formatter.setMinimumFractionDigits(Math.min(originalString.length() - originalString.indexOf('.') - 1, 2));
                        }
                    } else {
                        formatter = new DecimalFormat("###,###", symbols);
                    }

                    // Empty text or any non-numeric character throws here and skips straight to
                    // the catch, leaving the text as typed.
                    enteredAmount = Double.parseDouble(originalString);
                    // Both branches reformat the text; with a ceiling of 500, "450" enables the
                    // button, while "1200" becomes "1,200", hides the keyboard, shows the banner
                    // and disables the button.
                    if (enteredAmount <= upToDate) {
                        amountEdit.setText("" + formatter.format(enteredAmount));
                        insufficientBalanceLayout.setVisibility(View.GONE);
                        enableTransfer();
                    } else {
                        amountEdit.setText("" + formatter.format(enteredAmount));
                        KeyboardVisibilityDetector.hideKeyboard(amountEdit);
                        insufficientBalanceLayout.setVisibility(View.VISIBLE);
                        disableTransfer();
                    }

                    //Set the cursor at last after delimiters added
                    amountEdit.setSelection(amountEdit.getText().length());
                } catch (NumberFormatException nfe) {
                    // Empty or non-numeric text ends up here. The text is left unformatted and the
                    // button is disabled.
                    disableTransfer();
                    nfe.printStackTrace();
                }
                amountEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = amountEdit.getText().toString();
                Log.wtf("TransferMoney", "Inside beforeTextChanged : ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.wtf("TransferMoney", "Inside onTextChanged : ");
                // Runs before afterTextChanged, so this enable is provisional; afterTextChanged
                // makes the final choice after parsing and comparing with the ceiling.
                enableTransfer();
                if (s.length() == 0) {
                    disableTransfer();
                }

            }


        });
        // The keyboard is hidden first so the confirm dialog is not covered; no transfer request
        // is sent until that dialog is confirmed.
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsTracker.trackEvent("NFS_TRANSFER");
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(amountEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                showConfirmDialog();
            }
        });

        closeIcon = (ImageView) findViewById(R.id.close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // With no balance the field cannot take focus, the button stays disabled from earlier, and
        // chip taps are ignored by the adapter's own check.
        if (upToDate <= 0) {
            amountEdit.setFocusable(false);
            showAlertDialog(getResources().getString(R.string.you_have_insuff_balance), getResources().getString(R.string.error));
        }

        loadRemainingAttempts();
    }

    /**
     * Enabled state, opacity and colour change together so the look always matches whether the
     * button accepts clicks.
     */
    private void disableTransfer() {
        transferButton.setEnabled(false);
        transferButton.setAlpha(0.6f);
        transferButton.setCardBackgroundColor(getResources().getColor(R.color.fs_cream));
    }

    private void enableTransfer() {
        transferButton.setEnabled(true);
        transferButton.setAlpha(1f);
        transferButton.setCardBackgroundColor(getResources().getColor(R.color.fs_yellow));
    }

    /**
     * Shows the preset amount strings as horizontally scrolling chips; a tap either fills the
     * amount field or shows the insufficient-balance banner.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        Context context;
        ArrayList<String> amounts;
        EditText editText;
        Double maxAmount;

        public CategoryAdapter(Context ctx, ArrayList<String> txCategoryList, EditText editText, Double upTo) {
            context = ctx;
            this.amounts = txCategoryList;
            this.editText = editText;
            this.maxAmount = upTo;
        }

        @Override
        public int getItemCount() {
            return amounts.size();
        }

        @Override
        public void onBindViewHolder(final CategoryAdapter.CategoryViewHolder holder, final int position) {

            holder.textView.setText(amounts.get(position));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the ceiling is zero or below, taps do nothing at all.
                    if (maxAmount > 0) {
                        // Chip labels may carry grouping commas, so "1,000" is read as 1000 before
                        // comparing with the ceiling.
                        double value = Double.parseDouble(holder.textView.getText().toString().replaceAll(",", ""));
                        if (value <= maxAmount) {
                            // Setting the text triggers the activity's watcher, which reformats
                            // the label and rechecks the ceiling.
                            editText.setText(holder.textView.getText());
                            insufficientBalanceLayout.setVisibility(View.GONE);
                            enableTransfer();
                        } else {
                            // An over-limit chip leaves the field's current text unchanged.
                            insufficientBalanceLayout.setVisibility(View.VISIBLE);
                            disableTransfer();
                        }
                    }
                }
            });
        }

        @Override
        public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fs_transaction_category_item, parent, false);

            return new CategoryAdapter.CategoryViewHolder(view);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public CategoryViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.val_tv);
            }
        }
    }

    /**
     * Two-choice confirmation; only the transfer card goes on to doTransfer, and both choices
     * close the dialog first.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.fs_confirm_transfer);
        TextView cancelText = (TextView) dialog.findViewById(R.id.cancel_tv);
        CardView transferCard = (CardView) dialog.findViewById(R.id.transfer_cv);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        transferCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                doTransfer();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void showCompletedDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.fs_transfer_completed);
        TextView okText = (TextView) dialog.findViewById(R.id.ok_tv);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field makes the watcher disable the transfer button again.
                amountEdit.setText("");
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void doTransfer() {

        // With an empty field nothing is sent and no progress dialog appears.
        if (!amountEdit.getText().toString().equalsIgnoreCase("")) {
            // ProgressDialog.show already displays the dialog; onStart only shows the same
            // instance again.
            ProgressDialog progressDialog = ProgressDialog.show(NewTransferBalanceActivity.this, "", "Loading...", true);


            FinanceRepository financeRepository = new FinanceRepository(NewTransferBalanceActivity.this);
            ApiCallback<String> callback = new ApiCallback<String>() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onSuccess(String message) {
                    progressDialog.dismiss();
                    showCompletedDialog();
                }

                @Override
                public void onComplete() {
                    progressDialog.dismiss();
                    Toast.makeText(NewTransferBalanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String message) {
                    progressDialog.dismiss();
                    showTransferError(message);
                }

                // Expiry disconnects MQTT, clears the stored session and restarts at
                // LaunchActivity, finishing this screen so it is not left on the back stack.
                @Override
                public void onSessionExpired() {
                    progressDialog.dismiss();
                    MqttManager.disconnect(context);
                    SessionManager.clearSession(context);
                    startActivity(LaunchActivity.createIntent(context));
                    finish();
                }
            };

            // The field text carries grouping commas added by the watcher, so it goes through
            // AmountParser.normalize before being parsed into the amount sent.
            financeRepository.requestManualSettlement(callback, Double.parseDouble(AmountParser.normalize(amountEdit.getText().toString())));
        }
    }

    // Shows an alert with a single OK button.
    public void showAlertDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * An empty okLabel leaves out the positive button; whichever buttons appear share the one
     * listener, which tells them apart by the button id.
     */
    public void showDialog(String message, String title, String okLabel, String cancelLabel,
                           DialogInterface.OnClickListener dialogListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message);

        if (!okLabel.isEmpty()) {
            builder.setPositiveButton(okLabel, dialogListener);
        }

        builder.setNegativeButton(cancelLabel, dialogListener);


        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.yellow));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

    }

    /**
     * Status 1 maps to a short toast and 2 to a long one; any other value throws
     * IllegalArgumentException before anything is shown.
     */
    public void showToast(String message, int status) {
        int duration = 0;

        switch (status) {
            case 1:
                duration = Toast.LENGTH_SHORT;
                break;
            case 2:
                duration = Toast.LENGTH_LONG;
                break;
            default:
                throw new IllegalArgumentException("Duration not supported");
        }

        Toast.makeText(context, message, duration).show();
    }

    // Positive button retries the transfer, negative button clears the entered amount.
    DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Only the positive and negative buttons act; a retry calls doTransfer again with
            // whatever amount is currently in the field.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    doTransfer();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    amountEdit.setText("");
                    break;
            }
        }
    };

    public void showTransferError(String message) {
        // Null or text shorter than six characters cannot hold a code plus message, so it gets the
        // generic retryable failure dialog.
        if (message == null || (message != null && message.length() < 6)) {
            showDialog(getResources().getString(R.string.transaction_failed_alert), getResources().getString(R.string.failed),
                    getResources().getString(R.string.retry_upper),
                    getResources().getString(R.string.cancel_upper), errorDialogListener);
            return;
        }

        // Known error codes carry a readable message after the six-character code.
        if (message.contains("190000") ||
                message.contains("190001") ||
                message.contains("190002") ||
                message.contains("190004") ||
                message.contains("190005")) {

            // For "190001 Daily limit reached" the first six characters are cut and the rest
            // trimmed, leaving "Daily limit reached"; this dialog has only the cancel button,
            // which clears the amount.
            message = message.substring(6).trim();
            showDialog(message, getResources().getString(R.string.failed),
                    "",
                    getResources().getString(R.string.okay_upper), errorDialogListener);
        } else {
            // Unknown codes fall back to the generic failure dialog with retry and cancel.
            showDialog(getResources().getString(R.string.transaction_failed_alert), getResources().getString(R.string.failed),
                    getResources().getString(R.string.retry_upper),
                    getResources().getString(R.string.cancel_upper), errorDialogListener);
        }
    }

    /**
     * The request can finish after the user has left the screen, so every callback first returns
     * if the activity is destroyed before touching dialogs or views.
     */
    private void loadRemainingAttempts() {
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);

        FinanceRepository financeRepository = new FinanceRepository(context);
        ApiCallback<Integer> callback = new ApiCallback<Integer>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Integer remainingAttempts) {
                if (((Activity) context).isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // The attempts label is filled only on success; on failure it keeps the layout's
                // default text.
                attemptsText = (TextView) findViewById(R.id.attempts_tv);
                attemptsText.setText(getResources().getString(R.string.fs_attempts_remaining) + " : " + remainingAttempts);
            }

            @Override
            public void onComplete() {
                if (((Activity) context).isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

            }

            @Override
            public void onError(String message) {
                if (((Activity) context).isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                // Status 1 gives a short toast, as defined in showToast.
                showToast(message, 1);
            }

            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed())
                    return;
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        };

        financeRepository.fetchRemainingAttempts(callback);
    }

}
