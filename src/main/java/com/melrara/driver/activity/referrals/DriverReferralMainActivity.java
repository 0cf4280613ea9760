/*
 * Shows the driver's own referral code and the list of people they have invited, fetched from the
 * referral service each time the screen resumes. The last successful fetch is kept in
 * referralResponse, which the invite button and the question-mark icon read, so both do nothing
 * until a fetch has succeeded. The copy and share icons read the code from the text field instead,
 * so they act on whatever text the field holds when tapped. A logout signal from the service
 * clears the session and sends the driver back to the launch screen.
 */
package com.melrara.driver.activity.referrals;

import app.util.ToolbarStyler;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ReferralInviteeAdapter;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.referral.InviteeResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import callback.ApiCallback;

import app.service.ReferralService;

import session.SessionManager;

public class DriverReferralMainActivity extends BaseActivity {

    private EditText referralCodeInput;
    private ImageView questionMarkIcon;
    private TextView yourInviteesText;
    private TextView lastUpdatedText;

    private RecyclerView inviteesRecycler;

    private ReferralInviteeAdapter inviteesAdapter;

    /**
     * Null until the first successful fetch, then replaced on each successful reload from
     * onResume; it is passed on to InviteesActivity and supplies the terms URL.
     */
    private InviteeResponse referralResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driver_referral_main);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(getResources().getString(R.string.referral_invite_friend));
        setupToolbar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.style);

        //typfaces
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");

        lastUpdatedText = findViewById(R.id.txt_bottom_last_updated);
        TextView txt_disclosure = findViewById(R.id.txt_disclosure);
        TextView des_tv = findViewById(R.id.des_tv);
        TextView statustv = findViewById(R.id.vehicle_status_tv);
        TextView pls_conduct_tv = findViewById(R.id.pls_conduct_tv);
        yourInviteesText = findViewById(R.id.your_invitees_tv);

        // Filled only from the fetched response in onSuccess and made read-only there; copy, share
        // and invite all read its text.
        referralCodeInput = findViewById(R.id.ext_reffer_code);
        questionMarkIcon = findViewById(R.id.question_mark_iv);

        inviteesRecycler = findViewById(R.id.recycler_invitees);
        // A RecyclerView draws no rows without a layout manager, so this must be set before an
        // adapter is attached in onSuccess.
        inviteesRecycler.setLayoutManager(new LinearLayoutManager(this));

        lastUpdatedText.setTypeface(tf);
        txt_disclosure.setTypeface(tf);
        des_tv.setTypeface(tf);
        statustv.setTypeface(tf);
        pls_conduct_tv.setTypeface(tf);
        yourInviteesText.setTypeface(tf);

        MaterialButton inviteButton = findViewById(R.id.btn_invite_a_friend);

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass before InviteesActivity opens: the code field must be
                // non-empty and a response must have been fetched; either failing ends the click
                // with no message.
                if(referralCodeInput.getText().toString().equals("")){
                    return;
                }

                if(referralResponse == null){
                    return;
                }

                // createIntent stores the whole response as the "invitee_response" extra, which is
                // where InviteesActivity gets the referral code it sends with each invite.
                startActivity(InviteesActivity.createIntent(DriverReferralMainActivity.this, referralResponse));
            }
        });

        MaterialButton btnLearnMore = findViewById(R.id.btn_learn_more);

        btnLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DriverReferralMainActivity.this, DriverRefferalLearnMoreActivity.class);
                startActivity(intent);
            }
        });

        inviteButton.setTypeface(tf);
        btnLearnMore.setTypeface(tf);

        //image view click events
        ImageView copy_btn_iv = findViewById(R.id.img_btn_copy);
        copy_btn_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //copies the referral code to clipboard
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the field text as plain text, so the code is copied as shown; the toast
                // then echoes it, for example "ABC123 Copied".
                ClipData clip = ClipData.newPlainText("text label", referralCodeInput.getText().toString() + "");
                clipboard.setPrimaryClip(clip);
                showToast(referralCodeInput.getText().toString() + " Copied", Toast.LENGTH_LONG);
            }
        });

        ImageView share_btn_iv = findViewById(R.id.img_btn_share);
        share_btn_iv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String msg = "";
                                                // The message is picked by matching getLocale()
                                                // against "en", "si" and "ta"; for any other value
                                                // msg stays empty and the chooser still opens with
                                                // an empty text body.
                                                if(getLocale().equals("en")){
                                                    msg = "Hey,  join me as a RideHub Driver Partner and earn while you drive! Download the RideHub driver app from https://go.ridehub.example/driver and use my code " + referralCodeInput.getText().toString() + " at registration!";
                                                } else if(getLocale().equals("si")){
                                                    msg = "Hey,  join me as a RideHub Driver Partner and earn while you drive! Download the RideHub driver app from https://go.ridehub.example/driver vetin RideHub driver app bagatha kara liyapadinchi kirimedi maga " + referralCodeInput.getText().toString() + " bhavitha karanna!";
                                                } else if(getLocale().equals("ta")){
                                                    msg = "Oru driver partner aaha ennudan ridehub sernthu neengal vaaganam ootum bodhu sambathikkavum. https://go.ridehub.example/driver ilirunthu RideHub iyakki payanpattai pathivirakki, pathivil enathu " + referralCodeInput.getText().toString() + " kuriyettai payanpaduththavum. ";
                                                }
                                                // ACTION_SEND with text/plain is wrapped in a
                                                // chooser, so the driver picks the sharing app on
                                                // every tap instead of a default one being used.
                                                Intent inviteIntent = new Intent(Intent.ACTION_SEND);
                                                inviteIntent.setType("text/plain");
                                                inviteIntent.putExtra(Intent.EXTRA_SUBJECT, "RideHub Invite a friend");
                                                inviteIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                                startActivity(Intent.createChooser(inviteIntent, "Share via"));
                                            }
                                        }


        );

        //question mark onclick opens the terms and conditions
        questionMarkIcon = findViewById(R.id.question_mark_iv);
        // Opens the terms page in DriverReferralWebviewActivity under the "url" extra that
        // activity reads; nothing happens before the first fetch or when the terms string is
        // empty.
        questionMarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("REFERRAL","REFERRAL");
                if(referralResponse != null) {
                    Log.i("REFERRAL","" + referralResponse.getTermsAndCondition());
                    if(! referralResponse.getTermsAndCondition().equals("")) {
                        Intent intent = new Intent(DriverReferralMainActivity.this, DriverReferralWebviewActivity.class);
                        intent.putExtra("url", referralResponse.getTermsAndCondition());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the code and invitee list on first
        // display and again on every return from the invite, learn-more or terms screens.
        loadReferralData();
    }

    public void loadReferralData(){
        // ProgressDialog.show both builds and displays the indeterminate dialog, and the callbacks
        // that end the request dismiss it, so onStart's second show acts on a dialog already on
        // screen.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...",true);

        ReferralService service = new ReferralService(this);

        service.fetchInvitee(new ApiCallback<InviteeResponse>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(InviteeResponse response) {
                // Callbacks can arrive after the activity has been destroyed; returning early
                // keeps the code from touching views or a dialog whose window is gone.
                if (isDestroyed()) return;
                progressDialog.dismiss();

                referralResponse = response;

                referralCodeInput.setText(referralResponse.getReferralCode());

                // Clearing the key listener stops keyboard input, so the field displays the code
                // but the driver cannot type over it.
                referralCodeInput.setKeyListener(null);

                // The "your invitees" heading shows only when the list has entries; with an empty
                // list it is hidden and no new adapter is created.
                if(referralResponse.getInvitees().size() > 0){
                    yourInviteesText.setVisibility(View.VISIBLE);
                    // The adapter receives the invitee list, the row layout, this activity as
                    // context and the response's alert-before-day count.
                    inviteesAdapter = new ReferralInviteeAdapter(referralResponse.getInvitees(), R.layout.referral_list_item_invitee, DriverReferralMainActivity.this, referralResponse.getAlert_before_day_count());
                    inviteesRecycler.setAdapter(inviteesAdapter);
                } else {
                    yourInviteesText.setVisibility(View.GONE);
                }

                // The pattern gives hour without a leading zero, minutes, the AM/PM marker, then
                // year/month/day; the time stamped is the device clock when the response arrived.
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a yyyy/MM/dd", Locale.getDefault());
                String currentDateTime = sdf.format(new Date());

                lastUpdatedText.setText(getResources().getString(R.string.referral_last_updated) + " " + currentDateTime);
            }
            @Override
            public void onFinish() {
                if (isDestroyed()) return;
                progressDialog.dismiss();
            }
            @Override
            public void onError(String error) {
                if (isDestroyed()) return;
                progressDialog.dismiss();
                // The error text from the service is shown to the driver as given.
                showToast(error, Toast.LENGTH_LONG);
            }
            @Override
            public void onLogout() {
                // Disconnects MQTT, clears the stored session and opens the launch screen; finish
                // removes this activity so Back cannot return to it.
                if (isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                MqttManager.disconnect(DriverReferralMainActivity.this);
                SessionManager.clearSession(DriverReferralMainActivity.this);
                startActivity(LaunchActivity.createIntent(DriverReferralMainActivity.this));
                finish();
            }
        });
    }
}
