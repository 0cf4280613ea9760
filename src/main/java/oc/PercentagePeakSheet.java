/*
 * Runs in one of two modes picked by its arguments. With no latitude argument, onCreateView
 * inflates the menu layout and bindQuickAccess wires each button to start its screen and then
 * dismiss. With a position, onCreateView keeps the four area views, onViewCreated calls loadArea,
 * and its Retrofit callback passes the parsed JSON to showArea, which picks a level for
 * formatLevel to turn into text. The request in flight is held in pendingCall so onDestroyView can
 * cancel it.
 */
package oc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.R;
import com.melrara.driver.activity.d_hire.DHireHomeActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyMainActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.jobboard.JobBoardActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.trip.RoadPickupActivity;
import com.melrara.driver.activity.triplist.TripListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

import app.api2.HeatmapApi;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import session.SessionManager;

/**
 * Bottom sheet of the dashboard map.
 *
 * Made with no arguments it is the quick access menu: one row per driver screen (directional
 * hire, help, incentives, job board, loyalty, notice board, road pickup, trip list); a tap opens
 * the screen and closes the sheet.
 *
 * Made with a position it describes the demand area the driver tapped on the map: it asks the
 * server for the area at that point and shows its boost, peak or demand level.
 */
public class PercentagePeakSheet extends BottomSheetDialogFragment {

    private static final String TAG = "PercentagePeakSheet";
    private static final String ARG_LATITUDE = "latitude";
    private static final String ARG_LONGITUDE = "longitude";

    /**
     * Set only when the area layout is inflated; in menu mode they stay null, which is why
     * showLoading checks progressBar and the callbacks check titleTv.
     */
    private TextView titleTv;
    private TextView valueTv;
    private TextView descriptionTv;
    private ProgressBar progressBar;
    private Call<ResponseBody> pendingCall;

    /**
     * The quick access menu.
     */
    public PercentagePeakSheet() {
    }

    /**
     * The area sheet for the given map position.
     */
    public PercentagePeakSheet(double latitude, double longitude) {
        // The position goes into the arguments rather than fields because the framework restores
        // only the arguments when it recreates a fragment through the empty constructor, so a
        // recreated sheet stays in area mode.
        Bundle args = new Bundle();
        args.putDouble(ARG_LATITUDE, latitude);
        args.putDouble(ARG_LONGITUDE, longitude);
        setArguments(args);
    }

    private boolean isAreaSheet() {
        return getArguments() != null && getArguments().containsKey(ARG_LATITUDE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isAreaSheet()) {
            View view = inflater.inflate(R.layout.sheet_point_info, container, false);
            titleTv = view.findViewById(R.id.point_title);
            valueTv = view.findViewById(R.id.point_value);
            descriptionTv = view.findViewById(R.id.point_description);
            progressBar = view.findViewById(R.id.point_progress);
            return view;
        }
        View view = inflater.inflate(R.layout.sheet_quick_access, container, false);
        // Each row opens one screen; a layout that lacks a given id just loses that row (see
        // bindQuickAccess).
        bindQuickAccess(view, R.id.quick_btn_dh, DHireHomeActivity.class);
        bindQuickAccess(view, R.id.quick_btn_help, HelpCenterHomeActivity.class);
        bindQuickAccess(view, R.id.quick_btn_incentives, IncentiveListActivity.class);
        bindQuickAccess(view, R.id.quick_btn_job_board, JobBoardActivity.class);
        bindQuickAccess(view, R.id.quick_btn_loyalty, DriverLoyaltyMainActivity.class);
        bindQuickAccess(view, R.id.quick_btn_notice_board, NoticeboardActivity.class);
        bindQuickAccess(view, R.id.quick_btn_road_pickup, RoadPickupActivity.class);
        bindQuickAccess(view, R.id.quick_btn_trip_list, TripListActivity.class);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load starts here rather than in onCreateView because loadArea writes to titleTv and
        // progressBar, which onCreateView has just assigned.
        if (isAreaSheet()) {
            loadArea(getArguments().getDouble(ARG_LATITUDE), getArguments().getDouble(ARG_LONGITUDE));
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps the request from outliving the view; Retrofit then reports it through
        // onFailure, where the isAdded check stops the view writes.
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        super.onDestroyView();
    }

    private void bindQuickAccess(View root, int id, final Class<?> screen) {
        View button = root.findViewById(id);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the sheet is detached, so a late tap does nothing.
                Context context = getActivity();
                if (context == null) {
                    return;
                }
                context.startActivity(new Intent(context, screen));
                dismiss();
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Area at a point
    // ---------------------------------------------------------------------------------------

    private void loadArea(double latitude, double longitude) {
        Context context = requireContext();
        showLoading(true);
        titleTv.setText(R.string.area_loading);
        // Missing or malformed ids become 0 through parseInt: "" or "abc" give 0 and " 12" gives
        // 12, and the request is still sent.
        int serviceId = parseInt(SessionManager.getValue("driver_service_id", context));
        int driverId = parseInt(SessionManager.getValue("Id", context));
        try {
            // The session stores the raw token, so the "Bearer " prefix is added here; a
            // RuntimeException while building the call ends in the error text instead of a crash.
            pendingCall = new HeatmapApi().getHeatmapNearby("Bearer " + SessionManager.getValue("Security_token", context),
                    driverId, serviceId, latitude, longitude);
        } catch (RuntimeException e) {
            Log.e(TAG, "No heat map service: " + e);
            showLoading(false);
            showError();
            return;
        }
        pendingCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared first so onDestroyView does not cancel a call that has already finished.
                pendingCall = null;
                // The answer may arrive after the sheet was dismissed; then nothing is shown.
                if (!isAdded() || titleTv == null) {
                    return;
                }
                showLoading(false);
                // Only 200 with a body counts; any other code, including other 2xx codes, shows
                // the error text.
                if (response.code() != 200 || response.body() == null) {
                    showError();
                    return;
                }
                try {
                    // A body that is not a JSON object, or a parse error inside showArea, lands in
                    // the catch and shows the error text.
                    showArea(new JSONObject(response.body().string()));
                } catch (Exception e) {
                    Log.e(TAG, "Bad area response: " + e);
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pendingCall = null;
                if (!isAdded() || titleTv == null) {
                    return;
                }
                showLoading(false);
                showError();
            }
        });
    }

    /**
     * Uses the first area of "data". Its boost level wins, then the peak (heat) level, then the
     * number of orders; a level counts when its color_code is not empty.
     */
    private void showArea(JSONObject body) throws Exception {
        // isNull is true both for a missing "data" key and for JSON null, so both read as an empty
        // list; a "data" that is not an array makes getJSONArray throw.
        JSONArray data = body.isNull("data") ? new JSONArray() : body.getJSONArray("data");
        if (data.length() == 0) {
            titleTv.setText(R.string.area_none_title);
            valueTv.setText("");
            descriptionTv.setText(R.string.area_none_description);
            return;
        }
        JSONObject area = data.getJSONObject(0);
        JSONObject level;
        int titleRes;
        int descriptionRes;
        // Example: boost with color_code "" and heat with color_code "#FF0000" skips boost and
        // shows the peak title with the heat value.
        if (hasLevel(area, "boost")) {
            level = area.getJSONObject("boost");
            titleRes = R.string.area_boost_title;
            descriptionRes = R.string.area_boost_description;
        } else if (hasLevel(area, "heat")) {
            level = area.getJSONObject("heat");
            titleRes = R.string.area_peak_title;
            descriptionRes = R.string.area_peak_description;
        } else if (hasLevel(area, "order-count")) {
            level = area.getJSONObject("order-count");
            titleRes = R.string.area_demand_title;
            descriptionRes = R.string.area_demand_description;
        } else {
            // No level has a color_code, so the area is shown like no area at all.
            titleTv.setText(R.string.area_none_title);
            valueTv.setText("");
            descriptionTv.setText(R.string.area_none_description);
            return;
        }
        titleTv.setText(titleRes);
        valueTv.setText(formatLevel(level));
        descriptionTv.setText(descriptionRes);
    }

    /**
     * optJSONObject gives null for a missing or non-object key, and optString gives "" for a
     * missing color_code; both count as no level.
     */
    private static boolean hasLevel(JSONObject area, String key) {
        JSONObject level = area.optJSONObject(key);
        return level != null && !level.optString("color_code", "").isEmpty();
    }

    /**
     * Percentage levels read like "20%", amounts like "LKR 50.00".
     */
    private static String formatLevel(JSONObject level) {
        // A missing or non-numeric value reads as 0, and the type test ignores case, so
        // "percentage" or "BOOST_PERCENT" both format as percent.
        double value = level.optDouble("value", 0);
        String type = level.optString("type", "");
        if (type.toUpperCase(Locale.US).contains("PERCENT")) {
            // Whole percent with half-up rounding: 20.0 gives "20%", 12.5 gives "13%".
            return String.format(Locale.US, "%.0f%%", value);
        }
        // Without currency_code the amount gets the LKR prefix: a value of 50 with no currency
        // gives "LKR 50.00".
        String currency = level.optString("currency_code", "");
        if (currency.isEmpty()) {
            currency = "LKR";
        }
        return currency + " " + String.format(Locale.US, "%.2f", value);
    }

    private void showError() {
        titleTv.setText(R.string.area_error);
        valueTv.setText("");
        descriptionTv.setText("");
    }

    private void showLoading(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    private static int parseInt(String value) {
        try {
            // Trim runs only after the empty test, so "  " trims to "" and parseInt throws, giving
            // 0; "99999999999" overflows int and also gives 0.
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
