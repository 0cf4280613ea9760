/*
 * Drives the driver's finance screen: it loads one day's statement through FinanceRepository,
 * shows the balance, carry-forward and a list of dated transactions, and lets the driver ask for a
 * manual settlement of the balance. loadFinance is the hub. onCreate, the refresh button, the
 * load-more button and a settlement dialog dismissed after a successful send all call it, and each
 * successful response rebuilds the list adapter and the pay button's click handler. That handler
 * either raises a static link-bank alert or opens showSettlementDialog. The dialog reads the
 * balanceAmount and currency fields that the last successful load wrote, so it only opens after a
 * load has succeeded. The alert state is held in static fields and is shared by every instance of
 * the screen.
 */
package com.melrara.driver.activity;

import app.util.AmountParser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import analytics.AnalyticsTracker;

import app.service.FinanceRepository;

import com.google.android.material.button.MaterialButton;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.profile.LinkBankAccActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.FinanceResponse;

import dialog.DialogContainer;
import dialog.DialogHelper;
import dialog.DismissListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import callback.ApiCallback;

import org.json.JSONArray;

import session.SessionManager;

import app.util.ToolbarStyler;

/**
 * onCreate binds every view field and only then calls loadToday, because the load callbacks write
 * into those views and use the tracker field. Every later reload goes through loadFinance with a
 * yyyy-MM-dd date string.
 */
public class FinanceActivity extends BaseActivity {

    /**
     * Counts how many months back the load-more button goes. It is incremented before use, so the
     * first press loads one month back and the second press two months back. loadToday and the
     * refresh button leave it unchanged.
     */
    private int monthOffset = 0;

    private TextView dateText;
    private TextView balanceText;
    private TextView carryForwardText;
    private TextView carryForwardTitleText;

    private ImageView refreshButton;

    private ArrayList<HashMap<String, String>> items;

    /**
     * Keys the adapter reads from each row map of response.getMenuItems(). A row whose category
     * value is missing or not numeric makes Integer.parseInt throw inside getView.
     */
    private String descriptionKey = "description";
    private String dateKey = "date";
    private String dateAltKey = "date";
    private String typeKey = "type";
    private String amountKey = "amount";
    private String categoryKey = "category";

    private String currencyKey = "currency";

    /**
     * Empty until a load succeeds, then replaced on each successful load. The settlement success
     * text wraps it in parentheses and drops the parentheses entirely while it is empty.
     */
    private String currency = "";

    private FinanceAdapter financeAdapter;
    private ListView financeList;
    /**
     * Created in onCreate before the first load, because the pay button handler built in
     * loadFinance calls trackEvent on it.
     */
    AnalyticsTracker tracker;

    /**
     * Static, so showLinkBankError can keep it without an activity instance. Each alert replaces
     * it, and the close button hides whichever bar it holds at that moment.
     */
    private static Sneaker sneakerBar;

    private DialogHelper settlementDialog;
    /**
     * Copied from the last successful response. A value above zero makes the pay button show "No
     * Credit To Transfer". Zero or below opens the settlement dialog, which displays Math.abs of
     * it and hands it to AmountParser.
     */
    private double balanceAmount;

    /**
     * Shared by all instances. The pay handler skips showLinkBankError while it is true. It
     * becomes true once an alert is shown and is cleared by the close button, by the link button,
     * or by the 15000 ms timer.
     */
    private static boolean bankAlertShowing = false;

    /**
     * Holds the reset timer of the most recent alert. Each timer compares itself to this field
     * before clearing bankAlertShowing.
     */
    private static Runnable pendingAlertReset;

    /**
     * Created on the thread that builds the activity. The dismiss listener and the success-panel
     * tap use it to remove any queued run of dismissDialogTask before or while the dialog closes.
     */
    private final Handler handler = new Handler();

    /**
     * Set to true only in the settlement onSuccess. The dialog's dismiss listener reads it to
     * decide whether today's statement is reloaded.
     */
    private boolean settlementSent = false;

    /**
     * Checks isShowing first, so a run that arrives after the dialog has already been closed does
     * nothing.
     */
    private Runnable dismissDialogTask = new Runnable() {
        @Override
        public void run() {
            if (settlementDialog != null && settlementDialog.isShowing()) {
                settlementDialog.dismiss();
            }
        }
    };

    /**
     * Builds the settlement dialog in its form state: the form panel is visible and the success
     * panel is hidden. It prefills the balance label and sends the entered amount through
     * FinanceRepository. The result callbacks switch the same dialog to its success panel, to a
     * retry state, or to logout. settlementDialog is reassigned first, so the callbacks and
     * dismissDialogTask act on the newest dialog.
     */
    private void showSettlementDialog() {

        // Built with the cancelable flag off. In this code the dialog closes through the cancel
        // button, through a tap on the success panel, or through dismissDialogTask.
        DialogHelper dialog = DialogHelper.create(FinanceActivity.this)
                .setTopMargin(48)
                .setContainer(new DialogContainer(com.melrara.driver.byod.R.layout.manual_settlement))
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setBackgroundColor(getResources().getColor(android.R.color.transparent))
                .setDismissListener(new DismissListener() {
                    @Override
                    public void onDismiss(DialogHelper dialog) {
                        // Hides the soft keyboard on every close, because the amount field takes
                        // focus and the keyboard is requested when the dialog opens.
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        handler.removeCallbacks(dismissDialogTask);

                        // Reloads only after a successful send, and always for today's date, not
                        // for the month that load-more had reached.
                        if (settlementSent) {
                            Date currentDate = Calendar.getInstance().getTime();
                            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDate = sd.format(currentDate);

                            loadFinance(formattedDate);
                        }
                    }
                })
                .build();

        // Stored before any listener can fire, because the request callbacks and dismissDialogTask
        // reach the dialog only through this field.
        settlementDialog = dialog;

        LinearLayout settlement_stuff = (LinearLayout) dialog.findViewById(com.melrara.driver.byod.R.id.settlement_stuff);
        settlement_stuff.setVisibility(View.VISIBLE);

        LinearLayout settlement_sucess_UI = (LinearLayout) dialog.findViewById(com.melrara.driver.byod.R.id.settlement_sucess_UI);
        settlement_sucess_UI.setVisibility(View.GONE);

        TextView amountText = (TextView) dialog.findViewById(com.melrara.driver.byod.R.id.manual_settlement_amount);
        // Formats the magnitude with grouping and two fixed decimals. A balance of -1234.5 shows
        // as "1,234.50". Because the pattern has no required integer digit, 0.5 shows as ".50" and
        // 0 shows as ".00".
        amountText.setText(""+new DecimalFormat("#,###.00").format((Math.abs(balanceAmount))));
        amountText.setTypeface(Typeface.createFromAsset(amountText.getContext().getAssets(), "fonts/robotomono.ttf"));

        TextView errorText = (TextView)dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_error_message);

        MaterialButton sendButton = (MaterialButton) dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_send);
        MaterialButton cancelButton = (MaterialButton)dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_cancel);

        ProgressBar progressLoader = (ProgressBar) dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_progress);
        progressLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(com.melrara.driver.byod.R.color.yellow_toolbar), PorterDuff.Mode.SRC_IN);

        final EditText amountField = (EditText) dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_edittext_amount);
        amountField.setTypeface(Typeface.createFromAsset(amountField.getContext().getAssets(), "fonts/robotomono.ttf"));
        // The watcher receives the field, the error text, both buttons and the current balance, so
        // it can react to every edit of the amount.
        amountField.addTextChangedListener(new AmountParser(FinanceActivity.this, amountField, errorText, sendButton, cancelButton, balanceAmount));

        amountField.setFocusableInTouchMode(true);
        amountField.requestFocus();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click on an empty field sends nothing and gives no feedback.
                if (!amountField.getText().toString().equalsIgnoreCase("")){

                    FinanceRepository mRepository = new FinanceRepository(FinanceActivity.this);
                    // The amount argument is worked out when the click builds the call. The field
                    // text goes through AmountParser.parse and then Double.parseDouble, so text
                    // that parseDouble cannot read throws before the request starts.
                    mRepository.requestManualSettlement(new ApiCallback<String>() {
                        @Override
                        public void onStart() {
                            progressLoader.setVisibility(View.VISIBLE);
                            errorText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(String message) {
                            progressLoader.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);
                            showToast(message, 1);

                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Uses the window token of the amount field in the current dialog to
                            // close the keyboard before the success panel replaces the form.
                            imm.hideSoftInputFromWindow(settlementDialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_edittext_amount).getWindowToken(), 0);

                            LinearLayout settlement_stuff = (LinearLayout)settlementDialog.findViewById(com.melrara.driver.byod.R.id.settlement_stuff);
                            settlement_stuff.setVisibility(View.GONE);

                            LinearLayout settlement_sucess_UI = (LinearLayout)settlementDialog.findViewById(com.melrara.driver.byod.R.id.settlement_sucess_UI);
                            settlement_sucess_UI.setVisibility(View.VISIBLE);

                            // Parses the field text again for display. An entry that parses to
                            // 1500 with currency "USD" produces "(USD) 1,500.00 " followed by the
                            // manual_is_being string. With an empty currency, the text starts with
                            // a single space.
                            double amountValue = Double.parseDouble(AmountParser.parse(amountField.getText().toString()));

                            String formattedAmount = new DecimalFormat("#,###.00").format(amountValue);

                            TextView tranferText = (TextView)settlementDialog.findViewById(com.melrara.driver.byod.R.id.is_being_tranfered);
                            tranferText.setText("" + (!currency.equals("") ? "("+currency+")" : "") + " " + formattedAmount + " " + getResources().getString(com.melrara.driver.byod.R.string.manual_is_being));

                            // A tap on the success panel cancels any queued auto-dismiss and
                            // closes the dialog, which runs the dismiss listener with
                            // settlementSent already true.
                            settlement_sucess_UI.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeCallbacks(dismissDialogTask);
                                    settlementDialog.dismiss();
                                }
                            });

                            // The flag is set before the screen is left, so a later dismissal of
                            // this dialog reloads the statement. After that, SplashActivity is
                            // started and this activity finishes.
                            settlementSent = true;
                            startActivity(SplashActivity.createIntent(FinanceActivity.this));
                            finish();

                        }

                        @Override
                        public void onFinish() {
                            progressLoader.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);
                        }

                        // Turns the send button into a red "Retry" button and restyles cancel in
                        // white. It then picks the error text and the button states from the
                        // message.
                        @Override
                        public void onError(String message) {
                            progressLoader.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);

                            MaterialButton sendButton = (MaterialButton) settlementDialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_send);
                            sendButton.setBackgroundTintList(androidx.core.content.ContextCompat.getColorStateList(FinanceActivity.this, com.melrara.driver.byod.R.color.red));
                            sendButton.setCornerRadius(3);
                            sendButton.setText("Retry");

                            MaterialButton cancelButton = (MaterialButton)dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_cancel);
                            cancelButton.setBackgroundTintList(androidx.core.content.ContextCompat.getColorStateList(FinanceActivity.this, com.melrara.driver.byod.R.color.white));
                            cancelButton.setCornerRadius(3);

                            // A null message or one shorter than six characters falls to the last
                            // branch, where retry stays enabled and the message is shown
                            // unchanged. The length check keeps substring(6) in range in the first
                            // branch. The code is matched anywhere in the message, but the first
                            // six characters are always the ones cut: "190001 Limit reached"
                            // displays as "Limit reached".
                            if (message != null && message.length() >= 6) {

                                // Known error codes: retry is disabled and the code prefix is cut from the message
                                if(message.contains("190000") || message.contains("190001") || message.contains("190002")|| message.contains("190004") || message.contains("190005")){
                                    sendButton.setEnabled(false);
                                    sendButton.setAlpha(0.3f);

                                    TextView error_text = (TextView) settlementDialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_error_message);
                                    error_text.setText(message.substring(6).trim());

                                    cancelButton.setText("Okay");
                                } else {
                                    sendButton.setEnabled(true);
                                    sendButton.setAlpha(1f);

                                    TextView error_text = (TextView) settlementDialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_error_message);
                                    error_text.setText(message);
                                    cancelButton.setText("Cancel");
                                }

                            } else {
                                sendButton.setEnabled(true);
                                sendButton.setAlpha(1f);

                                TextView error_text = (TextView) settlementDialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_error_message);
                                error_text.setText(message);
                                cancelButton.setText("Cancel");
                            }

                            // Runs after whichever branch was taken, so every error leaves the
                            // message visible in red.
                            TextView error_text = (TextView) settlementDialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_error_message);
                            error_text.setVisibility(View.VISIBLE);
                            error_text.setTextColor(FinanceActivity.this.getResources().getColor(com.melrara.driver.byod.R.color.red));
                        }

                        @Override
                        public void onSessionExpired() {
                            progressLoader.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);

                            MqttManager.disconnect(FinanceActivity.this);
                            SessionManager.logout(FinanceActivity.this);
                            startActivity(LaunchActivity.createIntent(FinanceActivity.this));
                            finish();
                        }
                    }, Double.parseDouble(AmountParser.parse(amountField.getText().toString())));
                }
            }
        });

        // Every touch event on the field empties it, including down, move and up, so a tap always
        // restarts the entry. Returning false lets the normal focus and cursor handling run as
        // well.
        amountField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                amountField.setText("");
                return false;
            }
        });

        // Cancel gets its white style here when the dialog opens, and onError applies it again
        // together with the red retry style.
        cancelButton.setBackgroundTintList(androidx.core.content.ContextCompat.getColorStateList(FinanceActivity.this, com.melrara.driver.byod.R.color.white));
        cancelButton.setCornerRadius(3);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Focus, clearing and the keyboard request come after show() so they act on a displayed
        // window. SHOW_IMPLICIT asks for the keyboard as an implicit request, not a forced one.
        dialog.show();
        ((EditText) dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_edittext_amount)).requestFocus();
        ((EditText) dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_edittext_amount)).setFocusableInTouchMode(true);
        ((EditText) dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_edittext_amount)).setText("");
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(((EditText) dialog.findViewById(com.melrara.driver.byod.R.id.manual_settle_edittext_amount)),
                InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds today's date as yyyy-MM-dd from the device clock and time zone, which is the format
     * loadFinance expects.
     */
    private void loadToday() {

        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = sd.format(currentDate);

        loadFinance(formattedDate);
    }

    /**
     * Shows a blocking progress dialog and requests the statement for the given yyyy-MM-dd date.
     * Every callback path calls dismiss on it: success, finish, error and session expiry. A
     * successful response replaces the list adapter, the balance and carry-forward texts, the
     * stored balance and currency, and the pay button's handler.
     */
    private void loadFinance(String date) {
        // ProgressDialog.show already displays the dialog before the request starts, so the show()
        // call in onStart finds it already on screen.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        FinanceRepository mRepository = new FinanceRepository(this);

        mRepository.fetchFinanceWithoutCurrency(new ApiCallback<FinanceResponse>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(FinanceResponse response) {
                dialog.dismiss();

                // The pay button is enabled only here. Until a load succeeds it keeps its layout
                // state and has no handler from this code. Each success sets a new listener that
                // captures that response.
                MaterialButton pay_online = (MaterialButton) findViewById(com.melrara.driver.byod.R.id.transfer_money_go_in);
                pay_online.setAlpha(1f);
                pay_online.setEnabled(true);

                pay_online.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Two events are sent per click: the plain event goes through the
                        // activity's tracker field, and the event with path data goes through a
                        // local tracker that hides the field's name inside this block.
                        tracker.trackEvent("MY_FINANCE_OLD_TRANSFER");

                        AnalyticsTracker tracker = new AnalyticsTracker(FinanceActivity.this);
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("Path", "Finance");
                        tracker.trackEventWithData("Click transfer button", data);

                        // The link-bank alert applies when the drawer order contains entry 5
                        boolean checkButtonHide = false;
                        // The session stores the drawer order as a JSON array of integers.
                        // "[1,5,3]" sets checkButtonHide, while an empty string skips parsing. A
                        // value that fails to parse is logged and leaves the flag false.
                        if (!SessionManager.getString("bottom_drawer_content_order", FinanceActivity.this).equals("")) {
                            JSONArray array = null;
                            try {
                                array = new JSONArray(SessionManager.getString("bottom_drawer_content_order", FinanceActivity.this));
                                int[] bottomDrawerContentOrder = null;
                                if (array.length() > 0) {
                                    bottomDrawerContentOrder = new int[array.length()];
                                    for (int i = 0; i < array.length(); i++) {
                                        bottomDrawerContentOrder[i] = array.getInt(i);
                                        if (bottomDrawerContentOrder[i] == 5) {
                                            checkButtonHide = true;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The flag defaults to false when the preference has never been written,
                        // which sends the click to the balance check.
                        SharedPreferences prefs = getSharedPreferences("DriverBankDetailsAvailablePreferences", MODE_PRIVATE);
                        boolean isDetailsAvailable = prefs.getBoolean("isBankDetailsAvailable", false);

                        if (checkButtonHide && isDetailsAvailable){
                            try {
                                if (!bankAlertShowing)
                                    FinanceActivity.showLinkBankError(FinanceActivity.this);

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            // Uses the balance of the response this listener captured. A positive
                            // amount only shows a toast; zero or a negative amount opens the
                            // settlement dialog.
                            if (response.getBalanceAmount() > 0) {
                                showToast("No Credit To Transfer", 2);
                            } else {
                                showSettlementDialog();
                            }

                        }
                    }
                });

                // Each success builds a new adapter over this response's rows and sets it, so the
                // list shows only the latest response; load-more does not add to earlier rows.
                financeAdapter = new FinanceAdapter(FinanceActivity.this, response.getMenuItems());
                financeList.setAdapter(financeAdapter);

                // The local variable hides the field's name. The next line copies its value into
                // the field that showSettlementDialog reads.
                double balanceAmount = response.getBalanceAmount();
                FinanceActivity.this.balanceAmount = balanceAmount;

                DecimalFormat precision = new DecimalFormat("0.00");
                // The sign is shown inverted. -250.5 with currency "USD" shows "250.50 (USD)" in
                // green, 0 shows "0.00" in green, and 100 shows "-100.00" in red.
                if (balanceAmount <= 0) {
                    balanceText.setText("" + precision.format(Math.abs(balanceAmount)) + (response.getCurrency().equals("") ? "" : " ("+response.getCurrency()+")"));
                    balanceText.setTextColor(getResources().getColor(com.melrara.driver.byod.R.color.start_darkgreen));
                } else {
                    balanceText.setText("-" + precision.format(Math.abs(balanceAmount)) + (response.getCurrency().equals("") ? "" : " ("+response.getCurrency()+")"));
                    balanceText.setTextColor(getResources().getColor(com.melrara.driver.byod.R.color.end_red));
                }

                // The carry-forward is converted to a string and formatted to two decimals with
                // the default locale, so 12.5 shows as "12.50". An empty string shows "0.00".
                String carryForward = String.valueOf(response.getCarryForward());
                // Saved here for the settlement success text. The balance text above reads the
                // currency from the response directly.
                currency = response.getCurrency();

                carryForwardText.setText(!carryForward.equalsIgnoreCase("") ? String.format("%.2f", Double.parseDouble(carryForward)) : "0.00");

                Log.i("finance DATE", "" + response.getCarryForwardOnlyDate());
                // The date-time string is reduced to its yyyy-MM-dd part for the title. A value
                // that fails to parse, null included, is caught, and the title keeps its previous
                // text.
                String finance_carry = response.getCarryForwardOnlyDate();
                SimpleDateFormat formatter, format;
                format = new SimpleDateFormat("yyyy-MM-dd");
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date carry_date = formatter.parse(finance_carry);
                    finance_carry = format.format(carry_date);
                    carryForwardTitleText.setText( finance_carry + " Carryfoward");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(String message) {
                showToast(message, 1);
                dialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                dialog.dismiss();

                MqttManager.disconnect(FinanceActivity.this);
                SessionManager.logout(FinanceActivity.this);
                startActivity(LaunchActivity.createIntent(FinanceActivity.this));
                finish();
            }
        }, date);
    }

    /**
     * Static, so any Activity can raise the link-bank alert. It inflates a custom view into a
     * Sneaker bar, fills its title, description and warning icon, and wires close and link
     * buttons. It sets the shared bankAlertShowing flag and starts the 15000 ms timer that clears
     * the flag.
     */
    public static void showLinkBankError(Activity activity) {
        sneakerBar = Sneaker.with(activity);
        View snackBarView = LayoutInflater.from(activity).inflate(com.melrara.driver.byod.R.layout.link_bank_error_snackbar, sneakerBar.getView(), false);

        ImageView imgClose = (ImageView) snackBarView.findViewById(com.melrara.driver.byod.R.id.imgClose);
        ImageView imgNetworkIssue = (ImageView) snackBarView.findViewById(com.melrara.driver.byod.R.id.img_network_issue);
        TextView txtNetworkIisueTitle = (TextView) snackBarView.findViewById(com.melrara.driver.byod.R.id.txt_issue_title);
        TextView txtNetworkIisueDes = (TextView) snackBarView.findViewById(com.melrara.driver.byod.R.id.txt_issue_des);
        MaterialButton btnNetworkSettings = (MaterialButton) snackBarView.findViewById(com.melrara.driver.byod.R.id.btn_issue_settings);

        String title = activity.getResources().getString(com.melrara.driver.byod.R.string.link_bank_title);
        String des = activity.getResources().getString(com.melrara.driver.byod.R.string.link_bank_go_transfer_balance);

        imgNetworkIssue.setImageResource(com.melrara.driver.byod.R.drawable.ic_error_warning);
        txtNetworkIisueTitle.setText(title);
        txtNetworkIisueDes.setText(des);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing logs an analytics event, clears the shared flag so the next pay click
                // can show the alert again, and hides the bar held in the static field.
                AnalyticsTracker tracker = new AnalyticsTracker(activity);
                HashMap<String, Object> data = new HashMap<>();
                data.put("Path", "Alert");
                tracker.trackEventWithData("Close link bank account", data);

                bankAlertShowing = false;
                sneakerBar.hide();
            }
        });


        // The link button clears the flag and opens LinkBankAccActivity with operation "ADD" and
        // origin "finance". It leaves the bar to be closed by its auto-hide.
        btnNetworkSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker tracker = new AnalyticsTracker(activity);
                HashMap<String, Object> data = new HashMap<>();
                data.put("Path", "Finance alert");
                tracker.trackEventWithData("Open link bank account", data);

                bankAlertShowing = false;

                Intent intent = new Intent(activity, LinkBankAccActivity.class);
                intent.putExtra("operation", "ADD");
                intent.putExtra("from", "finance");
                activity.startActivity(intent);
            }
        });

        // The 15000 ms duration with auto-hide matches the delay of the flag-reset timer posted
        // below.
        sneakerBar.setDuration(15000);
        sneakerBar.autoHide(true);
        sneakerBar.sneakCustom(snackBarView);

        bankAlertShowing = true;

        // Clears the flag after 15000 ms, the same value passed to sneakerBar.setDuration, so a new alert
        // can appear even if this one was never touched. Only the timer of the latest alert clears it.
        Handler handler = new Handler();
        pendingAlertReset = new Runnable() {
            @Override
            public void run() {
                if (pendingAlertReset == this) {
                    bankAlertShowing = false;
                }
            }
        };
        handler.postDelayed(pendingAlertReset, 15000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views and tracker must be set up before loadToday at the end, because the load
        // callbacks write into balanceText, financeList and the carry-forward views.
        super.onCreate(savedInstanceState);

        setContentView(com.melrara.driver.byod.R.layout.activity_finance_new);
        tracker = new AnalyticsTracker(FinanceActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(com.melrara.driver.byod.R.id.id_toolbar);
        toolbar.setTitle(com.melrara.driver.byod.R.string.m_finance);
        setupToolbar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.DEFAULT_STYLE);

        dateText = (TextView) findViewById(com.melrara.driver.byod.R.id.dateTxt);

        // The header uses day and month names from the device locale and shows today's date.
        // Load-more and the refresh button do not change it.
        SimpleDateFormat sd = new SimpleDateFormat("EEEE, d  MMMM  yyyy");
        Calendar c = Calendar.getInstance();
        c.setTime(c.getTime());
        String formattedDate = sd.format(c.getTime());
        dateText.setText(formattedDate);

        balanceText = (TextView) findViewById(com.melrara.driver.byod.R.id.txt_balance);

        refreshButton = (ImageView) findViewById(com.melrara.driver.byod.R.id.btn_finance_refresh);
        // Refresh reloads today's statement and leaves monthOffset unchanged, so the next
        // load-more press continues from the month reached before.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadToday();
            }
        });

        items = new ArrayList<>();

        financeList = (ListView) findViewById(com.melrara.driver.byod.R.id.finance_list);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        // The TextView with the platform empty id becomes the list's empty view.
        financeList.setEmptyView(emptyView);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(com.melrara.driver.byod.R.layout.new_finance_footer, null, false);
        // The footer is added before the first setAdapter call, which older platform versions
        // require for ListView.
        financeList.addFooterView(footer);

        carryForwardText = (TextView) findViewById(com.melrara.driver.byod.R.id.txt_carryforward);
        carryForwardTitleText = (TextView)findViewById(com.melrara.driver.byod.R.id.txt_carryforward_title);

        Button loadMoreButton = (Button) findViewById(com.melrara.driver.byod.R.id.txt_loadmore);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press goes one month further back from today. Calendar clamps the day of
                // the month, so going back from a 31st into a 30-day month lands on the 30th.
                monthOffset += 1;
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MONTH, -monthOffset);
                Date currentDate = c.getTime();
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = sd.format(currentDate);
                Log.i("DATE", formattedDate);
                loadFinance(formattedDate);
            }
        });


        loadToday();
    }


    /**
     * Binds each row map to a list item. The date heading of a row is shown only when its calendar
     * day differs from the row above it, so rows sorted by date are grouped under one heading per
     * day.
     */
    public class FinanceAdapter extends BaseAdapter {
        private FinanceActivity activity;
        private ArrayList<HashMap<String, String>> items;
        private LayoutInflater inflater = null;
        /**
         * Reassigned on every getView call and only read within that same call.
         */
        private ViewHolder holder;

        public FinanceAdapter(FinanceActivity a, ArrayList<HashMap<String, String>> i) {
            activity = a;
            items = i;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused together with the holder stored in its tag. A new row is
            // inflated only when there is no view to reuse.
            View vi = convertView;
            if (convertView == null) {
                vi = inflater.inflate(com.melrara.driver.byod.R.layout.new_finance_listitem_fgl, null);
                holder = new ViewHolder();

                holder.description = (TextView) vi.findViewById(com.melrara.driver.byod.R.id.txt_des);
                holder.creditAmount = (TextView) vi.findViewById(com.melrara.driver.byod.R.id.txt_crdt_amt);
                holder.debitAmount = (TextView) vi.findViewById(com.melrara.driver.byod.R.id.txt_debit_amt);

                holder.dateHeading = (TextView) vi.findViewById(com.melrara.driver.byod.R.id.txt_date_heading);
                holder.dateLayout = (LinearLayout) vi.findViewById(com.melrara.driver.byod.R.id.lay_date_lay);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            HashMap<String, String> matterData = new HashMap<String, String>();

            matterData = items.get(position);
            HashMap<String, String> matterDataBefore = new HashMap<String, String>();
            // The first row has no previous row, so its heading is shown whenever its date parses.
            if (position - 1 >= 0) {
                matterDataBefore = items.get(position - 1);
            } else {
                matterDataBefore = null;
            }

            holder.description.setText(matterData.get(descriptionKey));

            SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy - EEEE");
            SimpleDateFormat formatter2, format;
            formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            try {
                // DateFormat.parse reads from the start of the string and ignores trailing text,
                // so a value with a time part still parses to that day. Formatting and parsing
                // again truncates it to midnight, so rows at 08:15 and 19:40 on the same day
                // compare equal.
                date = format.parse(matterData.get(dateKey));
                date = format.parse(format.format(date));

                if (matterDataBefore != null) {
                    Date date_b = format.parse(matterDataBefore.get(dateKey));
                    date_b = format.parse(format.format(date_b));

                    if (date.getTime() == date_b.getTime()) {
                        holder.dateLayout.setVisibility(View.GONE);
                    } else {
                        holder.dateLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.dateLayout.setVisibility(View.VISIBLE);
                }

                // The heading text is set even when its layout is hidden, so a recycled view never
                // keeps another row's date. The format is day-month-year followed by the weekday
                // name.
                String set_date = sd.format(format.parse(matterData.get(dateKey)));
                holder.dateHeading.setText(set_date);

            } catch (Exception ex) {
                Log.i("finance ex", "" + ex.toString());
                ex.printStackTrace();
            }

            Log.i("item.get(KEY_CATEGORY)", matterData.get(categoryKey));
            // Across categories 2, 3, 0 and any other value, the column mapping is the same: a
            // CREDIT amount goes into the debitAmount view and a DEBIT amount into the
            // creditAmount view. A type other than these two leaves both amount views as the
            // recycled view had them.
            if (Integer.parseInt(matterData.get(categoryKey)) == 2) {
                if (matterData.get(typeKey).equals("CREDIT")) {
                    holder.creditAmount.setText("");
                    holder.debitAmount.setText(matterData.get(amountKey));
                } else if (matterData.get(typeKey).equals("DEBIT")) {
                    holder.creditAmount.setText(matterData.get(amountKey));
                    holder.debitAmount.setText("");
                }
            } else if (Integer.parseInt(matterData.get(categoryKey)) == 3) {
                if (matterData.get(typeKey).equals("CREDIT")) {
                    holder.creditAmount.setText("");
                    holder.debitAmount.setText(matterData.get(amountKey));
                } else if (matterData.get(typeKey).equals("DEBIT")) {
                    holder.creditAmount.setText(matterData.get(amountKey));
                    holder.debitAmount.setText("");
                }


            } else if (Integer.parseInt(matterData.get(categoryKey)) == 0) {
                // Category 0 also replaces the description set above, adding "(Received) " for
                // CREDIT or "(Paid) " for DEBIT.
                if (matterData.get(typeKey).equals("CREDIT")) {
                    holder.creditAmount.setText("");
                    holder.debitAmount.setText(matterData.get(amountKey));
                    holder.description.setText("(Received) "+matterData.get(descriptionKey));
                } else if (matterData.get(typeKey).equals("DEBIT")) {
                    holder.creditAmount.setText(matterData.get(amountKey));
                    holder.debitAmount.setText("");
                    holder.description.setText("(Paid) "+matterData.get(descriptionKey));
                }
            } else {
                if (matterData.get(typeKey).equals("CREDIT")) {
                    holder.creditAmount.setText("");
                    holder.debitAmount.setText(matterData.get(amountKey));
                } else if (matterData.get(typeKey).equals("DEBIT")) {
                    holder.creditAmount.setText(matterData.get(amountKey));
                    holder.debitAmount.setText("");
                }
            }

            return vi;
        }

        /**
         * Caches the row's views after the first inflate, so getView does not repeat findViewById
         * on reused rows.
         */
        class ViewHolder {
            TextView description;
            TextView creditAmount;
            TextView debitAmount;

            TextView dateHeading;
            LinearLayout dateLayout;
        }
    }

}
