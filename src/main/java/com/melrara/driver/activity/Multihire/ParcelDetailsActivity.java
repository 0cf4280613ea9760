/*
 * Shows the cash to collect for a parcel trip. createParcelIntent packs the amount, currency and
 * trip id into extras. onCreate reads them back and shows the passed amount at once, then asks
 * TripRepository for that trip's cash amount and overwrites the figure when it arrives. The close
 * icon and the cash-collected button both just finish the screen.
 */
package com.melrara.driver.activity.Multihire;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.service.TripRepository;
import base.BaseActivity2;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.byod.R;

import session.SessionManager;

import callback.ApiCallback;

public class ParcelDetailsActivity extends BaseActivity2 {

    private ProgressDialog progressDialog;

    /**
     * These keys must match the ones onCreate reads: parcel_amount, parcel_currency and tripid.
     */
    public static Intent createParcelIntent(Context context, double parcelAmount, String parcelCurrency, int tripId) {

        Intent intent = new Intent(context, ParcelDetailsActivity.class);

        Bundle b = new Bundle();
        b.putDouble("parcel_amount", parcelAmount);
        b.putString("parcel_currency", parcelCurrency);
        b.putInt("tripid", tripId);

        intent.putExtras(b);
        return intent;
    }

    // duration: 1 = short toast, 2 = long toast
    public void showToast(String message, int duration) {
        int toastDuration;
        switch (duration) {
            case 1:
                toastDuration = Toast.LENGTH_SHORT;
                break;
            case 2:
                toastDuration = Toast.LENGTH_LONG;
                break;
            default:
                // Any other duration value throws IllegalArgumentException rather than falling
                // back to a default.
                throw new IllegalArgumentException("Duration not supported");
        }

        Toast.makeText(this, message, toastDuration).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcel_details);

        final ImageView close = findViewById(R.id.parcel_deli_collect_cash_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView final_fare = findViewById(R.id.parcel_deli_final_fare);
        final TextView cur_title = findViewById(R.id.txt_parcel_currency);

        // getExtras is used without a null check, so the screen expects to be opened with an
        // intent from createParcelIntent.
        Bundle bundle = getIntent().getExtras();
        double parcelAmount = bundle.getDouble("parcel_amount");
        String parcelCurrency = bundle.getString("parcel_currency");
        int trip_id = bundle.getInt("tripid");


        cur_title.setText(getResources().getString(R.string.parcel_amount) + " (" + parcelCurrency + ")");
        // Formats to two decimals in the default locale, so 12.5 shows as 12.50; the server value
        // replaces it in onSuccess.
        final_fare.setText(String.format("%.2f", parcelAmount));

        TripRepository tripRepo = new TripRepository(this);
        tripRepo.fetchCashAmount(new ApiCallback<Double>() {

            @Override
            public void onLoading() {


                // Each later callback dismisses the dialog created here, so onCancelled,
                // onFailure, onSuccess and onError all rely on onLoading having run first.
                progressDialog = ProgressDialog.show(ParcelDetailsActivity.this, "", "Loading...", true);

            }

            @Override
            public void onCancelled() {

                progressDialog.dismiss();

            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(Double res) {
                progressDialog.dismiss();
                final_fare.setText(String.format("%.2f", res));

            }

            @Override
            public void onError(String msg) {
                progressDialog.dismiss();
                // Duration 1 selects a short toast.
                showToast(msg, 1);


            }
        }, SessionManager.getSecurityToken(ParcelDetailsActivity.this), trip_id);

        MaterialButton cashCollectedClick = findViewById(R.id.parcel_deli_collect_cash_ok_btn);
        cashCollectedClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming collection closes the screen, the same as the close icon does.
                finish();
            }
        });

    }
}
