/*
 * Lets the driver enter an expiry date for one document, or mark a type 2 document as having none,
 * before going on to AddPhotosActivity. The document arrives as a parcelable under "DOCUMENT". The
 * date picker and the checkbox write into that same object, and the Next button forwards it. Next
 * starts disabled. It turns on, with the blue background, once a date is picked or the checkbox is
 * ticked.
 */
package com.melrara.driver.activity.doc_expiry;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import java.util.Calendar;
import java.util.Locale;

import androidx.core.content.ContextCompat;

import model.DrivingLicenseDocument;

public class EnterDOEActivity extends BaseActivity {

    private DrivingLicenseDocument document;
    private Context context;

    /**
     * Read once to choose between setBackground, which API 16 added, and the older
     * setBackgroundDrawable.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;

    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.des_tv)
    TextView desTv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.next_btn)
    LinearLayout nextBtn;
    @BindView(R.id.next_tv)
    TextView nextTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_exp_enter_doe);

        ButterKnife.bind(this);

        context = this;

        // The extra must be present, because the document's name is read a few lines below and a
        // missing extra throws there.
        document = getIntent().getParcelableExtra("DOCUMENT");

        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface notoSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

        titleTv.setTypeface(bold);
        desTv.setTypeface(bold);
        checkBox.setTypeface(notoSansRegular);
        nextTv.setTypeface(bold);

        nextBtn.setEnabled(false);
        titleTv.setText(document.getName());

        // Types 2, 4 and 6 each get their own prompt, and only type 2 shows the no-expiry
        // checkbox. Any other type keeps the layout's default text.
        if (document.getType() == 2) {
            desTv.setText(getResources().getString(R.string.doc_exp_enter_driving_license_doe));
            checkBox.setVisibility(View.VISIBLE);
        } else if (document.getType() == 4) {
            desTv.setText(getResources().getString(R.string.doc_exp_enter_rev_license_doe));
        } else if (document.getType() == 6) {
            desTv.setText(getResources().getString(R.string.doc_exp_enter_veh_insurance_doe));
        }

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh list screen with no extras, so its back arrow leads to the
                // profile screen rather than the dashboard. This screen is not finished.
                startActivity(new Intent(context, DocExpHomeActivity.class));
            }
        });

        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the no-expiry box is ticked, tapping the date does nothing. Any exception
                // thrown while building the picker is logged and not rethrown.
                if (!checkBox.isChecked())
                    try {
                        showDatePicker();
                    } catch (Exception e) {
                        Log.wtf("DatePicker", e.toString());
                    }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddPhotosActivity.class);
                intent.putExtra("DOCUMENT", document);
                startActivity(intent);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking sets the no-expiry flag and replaces the date text with the doc_exp_doe
                // string. Unticking disables Next even if a date was picked earlier, so a new date
                // must be picked to continue. The stored expiry date is left as it was either way.
                if (b) {
                    nextBtn.setEnabled(true);
                    if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                        //noinspection deprecation
                        nextBtn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded));
                    } else {
                        nextBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded));
                    }
                    document.setNoExpiry(true);
                    dateTv.setText(getResources().getString(R.string.doc_exp_doe));
                } else {
                    nextBtn.setEnabled(false);
                    if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                        //noinspection deprecation
                        nextBtn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dark_gray_curve_bg_five));
                    } else {
                        nextBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.dark_gray_curve_bg_five));
                    }
                    document.setNoExpiry(false);
                }
            }
        });
    }

    void showDatePicker() {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dp = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, hence month+1. For example, day 5 with month
                // index 2 shows "05. 03." followed by the year after the prefix, and stores
                // "05-03-" followed by the year.
                dateTv.setText(getResources().getString(R.string.doc_exp_doe_abbre) + " " + String.format("%02d", day) + ". " + String.format("%02d", month+1) + ". " + year);
                // Locale.US keeps the stored digits ASCII whatever the device locale is. The
                // display line above formats with the default locale.
                document.setExpiryDate(String.format(Locale.US, "%02d", day) + "-" + String.format(Locale.US, "%02d", month+1) + "-" + year);
                nextBtn.setEnabled(true);
                if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    nextBtn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded));
                } else {
                    nextBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded));
                }
            }
        }, year, month, day);

        // This makes tomorrow the earliest day that can be picked.
        c.add(Calendar.DAY_OF_YEAR, 1);
        dp.getDatePicker().setMinDate(c.getTimeInMillis());

        // For every type except 2, the latest day is one year after that minimum, because c has
        // already moved forward a day. If today is day D, the range runs from D+1 to D+1 plus one
        // year. Type 2 has no upper limit.
        if (document.getType() != 2) {
            c.add(Calendar.YEAR, 1);
            dp.getDatePicker().setMaxDate(c.getTimeInMillis());
        }

        dp.show();
    }
}
