/*
 * Shows a screen where a driver picks a body temperature from a grid of preset readings in Celsius
 * or Fahrenheit, confirms wearing a mask, and then starts or ends a shift. The radio group swaps
 * the grid adapter between two value lists and clears the selection. A grid click parses the
 * number from the tapped cell's text into selectedTemperature and restyles the new and previous
 * cells. Confirm sends the reading through TemperatureApi and, on success, asks for shift "IN";
 * the go-offline button asks for "OUT" directly, and both shift requests report to shiftCallback
 * after playing an alert.
 */
package com.melrara.driver.activity.corona;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.utility.customViews.ExpandableHeightGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import callback.ApiCallback;
import app.service.DriverShiftDomain;
import app.service.TemperatureApi;
import session.SessionManager;

public class DriverTemperatureActivity extends BaseActivity {

    /**
     * Views looked up in onCreate; tempConfirmView and tempConfirmLabel are found by the same id,
     * so they refer to one view.
     */
    private TextView titleView, titleDescView, descriptionView, instructionTwoView, confirmView, dateView, tempConfirmView, tempOfflineView;
    private RadioButton celsiusRadio, fahrenheitRadio;
    private ExpandableHeightGridView tempGridView;
    private LinearLayout goOfflineButton, confirmButton;
    private CheckBox maskCheckBox;
    private TextView tempConfirmLabel;
    /**
     * Ten Celsius readings from 36.5 to 37.4 in steps of 0.1, each written as number, space, unit
     * symbol; the click handler relies on that space to split off the number.
     */
    private ArrayList<String> celsiusValues = new ArrayList<String>(Arrays.asList("36.5 ℃","36.6 ℃","36.7 ℃","36.8 ℃","36.9 ℃","37.0 ℃","37.1 ℃","37.2 ℃", "37.3 ℃", "37.4 ℃"));
    /**
     * Eighteen Fahrenheit readings from 97.7 to 99.4, in the same "number space symbol" form.
     */
    private ArrayList<String> fahrenheitValues = new ArrayList<String>(Arrays.asList("97.7 ℉","97.8 ℉","97.9 ℉","98.0 ℉","98.1 ℉","98.2 ℉","98.3 ℉","98.4 ℉","98.5 ℉", "98.6 ℉", "98.7 ℉", "98.8 ℉", "98.9 ℉","99.0 ℉","99.1 ℉","99.2 ℉","99.3 ℉","99.4 ℉"));
    /**
     * Reading sent on confirm; set only by a cell click and reset to 0 on a unit change, which
     * also disables confirm so a stale value cannot be sent from the button.
     */
    private double selectedTemperature = 0;
    /**
     * Grid position of the highlighted cell, or -1 when none, kept so the next click can undo its
     * styling.
     */
    private int selectedIndex = -1;

    /**
     * Vibrates for 500 ms; any exception is logged and swallowed, so playOfflineAlert still goes
     * on to its sound.
     */
    private void vibrateDevice(Context context){
        try {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);

        }
        catch (Exception e){Log.d("\u00cbRR",e.getMessage());}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driver_temperature);

        // Pattern gives weekday abbreviation, month abbreviation and day of month, formatted in
        // the device's default locale.
        SimpleDateFormat mdformat = new SimpleDateFormat("EEE MMM d");
        String today = "Date : " + mdformat.format(new Date());

        titleView = findViewById(R.id.temp_title);
        titleDescView = findViewById(R.id.temp_title_desc);
        descriptionView = findViewById(R.id.txtDescription);
        instructionTwoView = findViewById(R.id.txt_inretuct_two);
        confirmView = findViewById(R.id.txt_confirm);
        maskCheckBox = findViewById(R.id.chk_mask_on);
        tempConfirmView = findViewById(R.id.temp_txt_confirm);
        tempOfflineView = findViewById(R.id.temp_txt_offline);
        celsiusRadio = findViewById(R.id.rd_cel);
        fahrenheitRadio = findViewById(R.id.rd_fh);

        // One font is loaded from assets and applied to every text view and both radio buttons.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
        titleView.setTypeface(typeface);
        titleDescView.setTypeface(typeface);
        descriptionView.setTypeface(typeface);
        instructionTwoView.setTypeface(typeface);
        confirmView.setTypeface(typeface);
        tempConfirmView.setTypeface(typeface);
        tempOfflineView.setTypeface(typeface);
        celsiusRadio.setTypeface(typeface);
        fahrenheitRadio.setTypeface(typeface);

        dateView = findViewById(R.id.txtDate);
        dateView.setTypeface(typeface);

        // Locale comes from the "MelraRa_Locale" preference, defaulting to "en"; only "si" and
        // "ta" get the smaller sizes below, and the grid cells make the same check.
        String lang = PreferenceManager.getDefaultSharedPreferences(this).getString("MelraRa_Locale", "en");
        if (lang.equals("si") || lang.equals("ta")) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            instructionTwoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            tempConfirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tempOfflineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            celsiusRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            fahrenheitRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        }

        dateView.setText(today);
        tempGridView = findViewById(R.id.temp_grid_view);
        goOfflineButton = findViewById(R.id.go_offline_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        tempConfirmLabel = findViewById(R.id.temp_txt_confirm);

        // Stays disabled until a grid cell is clicked.
        confirmButton.setEnabled(false);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // A reading chosen in the other unit no longer applies, so a new cell must be
                // clicked before confirming.
                selectedTemperature = 0;
                confirmButton.setEnabled(false);
                // A fresh adapter rebuilds every cell, so selectedIndex is cleared and the click
                // handler will not try to restyle a cell from the old grid.
                if (checkedId == R.id.rd_cel) {
                    selectedIndex = -1;
                    tempGridView.setAdapter(new TemperatureAdapter(DriverTemperatureActivity.this, true));
                } else if (checkedId == R.id.rd_fh) {
                    selectedIndex = -1;
                    tempGridView.setAdapter(new TemperatureAdapter(DriverTemperatureActivity.this, false));
                }
            }
        });

        // Same view as tempGridView, held in a final local so the click listener can use it.
        final ExpandableHeightGridView gridView = (ExpandableHeightGridView) findViewById(R.id.temp_grid_view);
        // With four columns, the ten Celsius values fill rows of 4, 4 and 2, and the eighteen
        // Fahrenheit values fill rows of 4, 4, 4, 4 and 2.
        gridView.setNumColumns(4);
        // The grid starts on the Celsius list.
        gridView.setAdapter(new TemperatureAdapter(this, true));
        gridView.setExpanded(true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Before API 23 the Resources.getColor call is used; from 23 on,
                // ContextCompat.getColor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tempConfirmLabel.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tempConfirmLabel.setTextColor(ContextCompat.getColor(DriverTemperatureActivity.this ,R.color.white));
                }

                // Clicking any cell turns the confirm button blue and enables it.
                confirmButton.setBackground(ContextCompat.getDrawable(DriverTemperatureActivity.this, R.drawable.deliveries_blue_rounded));
                confirmButton.setEnabled(true);

                // The tapped cell is fetched by using its adapter position as the child index, and
                // its shown text is read back.
                View cellView = gridView.getChildAt(position);
                TextView tempText = cellView.findViewById(R.id.txt_temp_value);

                // For a cell showing "36.8 ℃", the split at the space gives "36.8", which parses
                // to 36.8.
                selectedTemperature = Double.parseDouble(tempText.getText().toString().split(" ")[0]);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tempText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tempText.setTextColor(ContextCompat.getColor(DriverTemperatureActivity.this ,R.color.white));
                }

                cellView.setBackground(ContextCompat.getDrawable(DriverTemperatureActivity.this, R.drawable.deliveries_blue_rounded));

                // The previous cell gets dark blue text and the gray background back only when it
                // differs from the tapped one, so tapping the same cell twice leaves it
                // highlighted.
                if (selectedIndex != -1 && selectedIndex != position) {
                    View oldCellView = gridView.getChildAt(selectedIndex);
                    oldCellView.setSelected(false);
                    TextView tempText2 = oldCellView.findViewById(R.id.txt_temp_value);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        tempText2.setTextColor(getResources().getColor(R.color.dark_blue));
                    } else {
                        tempText2.setTextColor(ContextCompat.getColor(DriverTemperatureActivity.this, R.color.dark_blue));
                    }
                    oldCellView.setBackground(ContextCompat.getDrawable(DriverTemperatureActivity.this, R.drawable.gray_curve_bg_five));
                }

                selectedIndex = position;
            }
        });

        // Ends the shift without recording a temperature.
        goOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both shift requests in this activity are sent with force_offline set to false.
                DriverShiftRequest request = new DriverShiftRequest();
                request.setForce_offline(false);

                playOfflineAlert();

                DriverShiftDomain driverShiftApi = new DriverShiftDomain(DriverTemperatureActivity.this);
                // "OUT" ends the shift. shiftCallback then caches status 2 and restarts from the
                // splash screen.
                driverShiftApi.updateDriverShift(shiftCallback, request, "OUT");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the mask box ticked, only a toast is shown and nothing is sent.
                if (!maskCheckBox.isChecked()) {
                    showToast("Mask Check Not selected! ", 2);
                } else {
                    // The unit flag is true unless the Fahrenheit button is the checked one, which
                    // includes the case where no button is checked.
                    boolean isCel = true;
                    if (((RadioGroup) findViewById(R.id.radioGroup)).getCheckedRadioButtonId() != R.id.rd_fh) {
                        isCel = true;
                    } else {
                        isCel = false;
                    }

                    TemperatureApi tempApi = new TemperatureApi(DriverTemperatureActivity.this);

                    // Sends the reading with the driver id parsed from the session "Id" value and
                    // the unit flag; Integer.parseInt throws before any request if that value is
                    // not an integer string.
                    tempApi.sendTemperature(new ApiCallback<Boolean>() {

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onStart() {

                        }

                        // Once the reading is saved, the alert plays and the shift is started with
                        // "IN", reporting to the same shiftCallback as going offline.
                        @Override
                        public void onSuccess(Boolean loginResponseDto) {
                            showToast("Saved", 1);
                            DriverShiftRequest request = new DriverShiftRequest();
                            request.setForce_offline(false);

                            playOfflineAlert();

                            DriverShiftDomain driverShiftApi = new DriverShiftDomain(DriverTemperatureActivity.this);
                            driverShiftApi.updateDriverShift(shiftCallback, request, "IN");
                        }

                        // On failure the error is shown and confirm stays enabled, so the driver
                        // can press it again.
                        @Override
                        public void onError(String errorMsg) {

                            showToast(errorMsg, 1);
                        }

                        @Override
                        public void onSessionExpired() {

                        }
                    }, Integer.parseInt(SessionManager.getValue("Id", DriverTemperatureActivity.this)), selectedTemperature, isCel);


                }
            }
        });
    }

    /**
     * Always vibrates, then plays the offline sound only when the ringer is in normal mode; in
     * every other mode the player is released unused.
     */
    void playOfflineAlert()
    {
        vibrateDevice(this);
        MediaPlayer mp = MediaPlayer.create(this, R.raw.offline);
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    if (mp.isPlaying()) {
                        mp.stop();
                        mp.release();
                        mp = MediaPlayer.create(this, R.raw.offline);
                    }
                    // Releasing on completion frees the player after playback, since nothing else
                    // keeps a reference to it.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                } catch (Exception e) {
                    // If creating or starting the player failed, it is released here;
                    // MediaPlayer.create returns null on failure, hence the null check.
                    e.printStackTrace();
                    if (mp != null) mp.release();
                }
                break;
            // In vibrate mode the vibration already done is the whole alert.
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp","Vibrate mode");
                if (mp != null) mp.release();
                break ;
            default:
                if (mp != null) mp.release();
                break;
        }
    }

    /**
     * Grid adapter backed by one of the activity's two value lists, picked by the celsius flag;
     * getItem returns null and getItemId 0, so the click handler reads the cell's text instead.
     */
    public class TemperatureAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> values;

        public TemperatureAdapter(Context context, boolean celsius) {
            this.context = context;

            if (celsius) {
                this.values = celsiusValues;
            } else {
                this.values = fahrenheitValues;
            }
        }
        /**
         * 10 for the Celsius list, 18 for the Fahrenheit list.
         */
        public int getCount() {
            return this.values.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A cell is inflated and filled only when convertView is null: the locale decides its text
         * size, and it is centred, given the asset font and the value at this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater =( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                View gridView = new View(context);
                gridView = inflater.inflate(R.layout.driver_temp_cell, null);
                final TextView textView = (TextView) gridView.findViewById(R.id.txt_temp_value);
                String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("MelraRa_Locale", "en");
                if (lang.equals("si") || lang.equals("ta")) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf"));
                textView.setText(values.get(position));
                return gridView;
            } else {
                // Recycled cells are returned unchanged
                return convertView ;
            }
        }
    }

    /**
     * Shared result handler for both shift requests, the "OUT" from go offline and the "IN" after
     * a saved reading.
     */
    private  ApiCallback<String> shiftCallback = new ApiCallback<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String appStatus) {
            // Status "IN" caches shift status 1; any other value, null included, caches 2.
            if ("IN".equals(appStatus)) {
                ShiftStatusCache.getInstance(DriverTemperatureActivity.this).updateShiftStatus(1);
            } else {
                ShiftStatusCache.getInstance(DriverTemperatureActivity.this).updateShiftStatus(2);
            }

            // Finishing after the restart keeps this screen off the back stack.
            startActivity(SplashActivity.createIntent(DriverTemperatureActivity.this));
            finish();
        }

        @Override
        public void onFinish() {

        }

        // On error only a toast appears and the driver stays on this screen.
        @Override
        public void onError(String errorMsg) {
            showToast(errorMsg, 2);
        }

        // An expired session disconnects MQTT, clears the stored session and returns to the launch
        // screen, closing this one.
        @Override
        public void onSessionExpired() {
            showToast("SessionExpired", 2);
            MqttManager.disconnect(DriverTemperatureActivity.this);
            SessionManager.clearSession(DriverTemperatureActivity.this);
            startActivity(LaunchActivity.createIntent(DriverTemperatureActivity.this));
            finish();
        }
    };

}
