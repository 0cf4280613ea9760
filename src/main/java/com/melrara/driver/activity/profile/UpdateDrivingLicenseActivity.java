/*
 * Shows a driving licence document passed in the intent, in one of two modes chosen by the
 * "action" extra. With "submitted_now", it pops a custom confirmation snackbar and fills in the
 * number and expiry. It then shows the front and rear images from local URIs given as extras and
 * keeps the update card disabled. Otherwise it loads both images from the document's URLs and
 * enables updating unless the status is PENDING. It also links the update card to
 * SubmitDrivingLicenseActivity with the same document and shows an expiry warning when the
 * document is expiring soon.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import model.DrivingLicenseDocument;

public class UpdateDrivingLicenseActivity extends BaseActivity {
    ImageView front_iv, rear_iv, front_icon_iv, rear_icon_iv, go_back;

    TextView front_tv, rear_tv;

    EditText driving_license_no_et;

    AutoCompleteTextView expiration_date_et;

    CardView update_cv;

    LinearLayout to_be_expired_lay;

    /**
     * Read as a Parcelable from the DOCUMENT extra in onCreate; both modes dereference it, so the
     * extra must be present.
     */
    private DrivingLicenseDocument document;

    /**
     * Disabling stops taps, and half alpha makes the card look inactive; enableUpdateButton
     * reverses both.
     */
    private void disableUpdateButton() {
        update_cv.setEnabled(false);
        update_cv.setAlpha(0.5f);
    }

    private void enableUpdateButton() {
        update_cv.setEnabled(true);
        update_cv.setAlpha(1f);
    }

    private void showSubmittedSnackbar() {
        // The custom view is inflated with attachToRoot false so Sneaker attaches it itself. It
        // hides after 3000 ms, or sooner when the close icon is tapped.
        Sneaker snackbar = Sneaker.with(this);
        View customView = LayoutInflater.from(this)
                .inflate(R.layout.license_submitted_snackbar,
                snackbar.getView(),
                false);

        ImageView imgClose = customView.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.hide();
            }
        });

        snackbar.setDuration(3000);
        snackbar.autoHide(true);
        snackbar.sneakCustom(customView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_driving_license);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        document = intent.getParcelableExtra("DOCUMENT");

        // A missing action takes the same branch as any other value, the existing-document branch.
        if (action != null && action.equals("submitted_now")) {
            showSubmittedSnackbar();

            driving_license_no_et.setText(document.getLicenseNumber());
            expiration_date_et.setText(document.getExpiryDate());
            // Images come from URI strings passed as extras, not from the document's URLs.
            front_iv.setImageURI(Uri.parse(intent.getStringExtra("front_image_uri")));
            rear_iv.setImageURI(Uri.parse(intent.getStringExtra("rear_image_uri")));
            disableUpdateButton();
            go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens ProfileMainActivity without finishing this one, so this screen stays
                    // on the back stack.
                    startActivity(new Intent(UpdateDrivingLicenseActivity.this,ProfileMainActivity.class));
                }
            });
        } else {
            driving_license_no_et.setText(document.getLicenseNumber());
            expiration_date_et.setText(document.getExpiryDate());

            // Index 0 is the front image and index 1 the rear, so the URL list needs at least two
            // entries.
            Glide.with(UpdateDrivingLicenseActivity.this).load(document.getImageUrls().get(0)).into(front_iv);
            Glide.with(UpdateDrivingLicenseActivity.this).load(document.getImageUrls().get(1)).into(rear_iv);

            // An exact, case-sensitive match. Any other status enables the card and switches both
            // labels to the submitted text with green success icons.
            if (document.getStatus().equals("PENDING")) {
                disableUpdateButton();
            }else {
                enableUpdateButton();

                front_tv.setText(getResources().getString(R.string.submitted_lower));
                rear_tv.setText(getResources().getString(R.string.submitted_lower));

                front_icon_iv.setImageResource(R.drawable.ic_success_green);
                rear_icon_iv.setImageResource(R.drawable.ic_success_green);
            }

            // The listener is set in both states, but a disabled card does not deliver taps.
            update_cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(UpdateDrivingLicenseActivity.this, SubmitDrivingLicenseActivity.class).putExtra("DOCUMENT", document));
                }
            });

            // The warning is only ever shown here, never hidden, so otherwise it keeps the
            // layout's own visibility.
            if(document.isExpiringSoon()){
                to_be_expired_lay.setVisibility(View.VISIBLE);
            }

            go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


        }
    }
}
