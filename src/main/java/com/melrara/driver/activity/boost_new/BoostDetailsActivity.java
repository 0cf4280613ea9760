package com.melrara.driver.activity.boost_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.repository.api.response.boost_new.Boost;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import analytics.AnalyticsTracker;

/**
 * Details of one scheduled boost: name, region, amount and when it starts. Opened from the boost
 * reminder notification with the boost under "boost" and "BoostReminder" under "class". Navigate
 * opens BoostNavigateActivity with the boost area.
 */
public class BoostDetailsActivity extends BaseActivity {

    private Boost boost;
    private String source;

    /**
     * Start times come as "yyyy-MM-dd HH:mm:ss" in local time, or as ISO 8601 text. Returns epoch
     * milliseconds, or 0 when the text cannot be read.
     */
    public static long parseStartTime(String startTime) {
        if (startTime == null || startTime.trim().isEmpty()) {
            return 0;
        }
        String value = startTime.trim();
        // Plain numbers are epoch seconds or milliseconds.
        if (value.matches("\\d+")) {
            long number = Long.parseLong(value);
            return number < 100000000000L ? number * 1000 : number;
        }
        String[] localPatterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : localPatterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date date = format.parse(value, position);
                if (date == null || position.getIndex() != value.length()) {
                    throw new ParseException(value, position.getErrorIndex());
                }
                return date.getTime();
            } catch (ParseException ignored) {
            }
        }
        String[] zonedPatterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};
        for (String pattern : zonedPatterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(value).getTime();
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        return 0;
    }

    /**
     * Text for the time left until a boost starts, given in minutes: "ongoing now" when it has
     * started, minutes below an hour, otherwise hours followed by any remaining minutes.
     */
    public static String formatRemainingTime(Context context, long minutes) {
        if (minutes <= 0) {
            return context.getString(R.string.br_ongoing_now);
        }
        if (minutes < 60) {
            return context.getString(R.string.br_x_minutes, String.valueOf(minutes));
        }
        long hours = minutes / 60;
        long rest = minutes % 60;
        String text = context.getString(R.string.br_x_hours, String.valueOf(hours));
        if (rest > 0) {
            text = text + " " + context.getString(R.string.br_x_minutes, String.valueOf(rest));
        }
        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_details);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.get("boost") instanceof Boost) {
            boost = (Boost) extras.get("boost");
        }
        source = getIntent().getStringExtra("class");

        ImageView closeIv = findViewById(R.id.boost_details_close);
        TextView nameTv = findViewById(R.id.boost_details_name);
        TextView regionTv = findViewById(R.id.boost_details_region);
        TextView amountTv = findViewById(R.id.boost_details_amount);
        TextView startTv = findViewById(R.id.boost_details_start);
        TextView remainingTv = findViewById(R.id.boost_details_remaining);
        MaterialButton navigateBtn = findViewById(R.id.boost_details_navigate);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        if (boost == null) {
            navigateBtn.setEnabled(false);
            navigateBtn.setAlpha(0.5f);
            return;
        }

        nameTv.setText(String.valueOf(boost.getName()));
        regionTv.setText(String.valueOf(boost.getRegionName()));
        amountTv.setText(boost.getCurrency() + " " + boost.getValue());
        long start = parseStartTime(boost.getStartTime());
        if (start > 0) {
            startTv.setText(new SimpleDateFormat("EEE, d MMM yyyy hh:mm aa", Locale.getDefault()).format(new Date(start)));
            remainingTv.setText(formatRemainingTime(this, (start - System.currentTimeMillis()) / 60000));
        } else {
            startTv.setText(String.valueOf(boost.getStartTime()));
        }

        navigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsTracker(BoostDetailsActivity.this).logEvent("BOOST_NAVIGATE");
                Intent intent = new Intent(BoostDetailsActivity.this, BoostNavigateActivity.class);
                intent.putExtra("poly", boost.getGeometry());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * From the reminder notification the task was cleared, so closing goes back into the app
     * through the splash screen instead of leaving an empty task.
     */
    private void close() {
        if ("BoostReminder".equals(source)) {
            startActivity(SplashActivity.createIntent(this));
        }
        finish();
    }
}
