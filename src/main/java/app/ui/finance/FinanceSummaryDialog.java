/*
 * Builds the finance dialog from arguments that newInstance packs into the fragment's argument
 * Bundle, so the figures are still there when the fragment is recreated. onCreateDialog reads them
 * back and calls addRow once per figure, in a fixed order. Money figures go through money, the
 * trip count and rating are formatted inline, and a row is bolded only when its index matches the
 * shown argument.
 */
package app.ui.finance;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melrara.driver.R;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;

import java.util.Locale;

/**
 * The dashboard's finance card opened as a dialog: balance, today's earnings, last trip amount,
 * today's trip count and the rating value. The figure the card was showing when tapped (0
 * balance, 1 earnings, 2 last trip) is shown in bold. "View details" opens the finance summary.
 */
public class FinanceSummaryDialog extends DialogFragment {

    /**
     * Bundle keys used both when packing in newInstance and when reading in onCreateDialog, so
     * each figure must use the same constant in both places.
     */
    private static final String ARG_SHOWN = "shown";
    private static final String ARG_CURRENCY = "currency";
    private static final String ARG_BALANCE = "balance";
    private static final String ARG_EARNINGS = "earnings";
    private static final String ARG_LAST_TRIP = "last_trip";
    private static final String ARG_TRIP_COUNT = "trip_count";
    private static final String ARG_RATING = "rating";

    /**
     * The trip count arrives as a double and is cut to a whole number when shown; a shownIndex
     * outside 0 to 2 leaves every row in normal weight.
     */
    public static FinanceSummaryDialog newInstance(int shownIndex, String currency, double balance, double todayEarnings,
                                                   double lastTripAmount, double todayTripCount, float rating) {
        FinanceSummaryDialog dialog = new FinanceSummaryDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_SHOWN, shownIndex);
        args.putString(ARG_CURRENCY, currency);
        args.putDouble(ARG_BALANCE, balance);
        args.putDouble(ARG_EARNINGS, todayEarnings);
        args.putDouble(ARG_LAST_TRIP, lastTripAmount);
        args.putDouble(ARG_TRIP_COUNT, todayTripCount);
        args.putFloat(ARG_RATING, rating);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A missing currency falls back to an empty string, so money figures then show only a
        // leading space before the amount.
        String currency = args.getString(ARG_CURRENCY, "");
        int shown = args.getInt(ARG_SHOWN);

        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_finance_summary, null);
        LinearLayout rows = view.findViewById(R.id.finance_rows);
        addRow(rows, getString(R.string.finance_balance), money(currency, args.getDouble(ARG_BALANCE)), shown == 0);
        addRow(rows, getString(R.string.finance_today_earnings), money(currency, args.getDouble(ARG_EARNINGS)), shown == 1);
        addRow(rows, getString(R.string.finance_last_trip), money(currency, args.getDouble(ARG_LAST_TRIP)), shown == 2);
        // The cast truncates toward zero, so 3.9 trips shows as 3.
        addRow(rows, getString(R.string.finance_today_trips), String.valueOf((long) args.getDouble(ARG_TRIP_COUNT)), false);
        // Locale.US keeps a period as the decimal mark whatever the device locale; a rating of
        // 4.666 shows as 4.67.
        addRow(rows, getString(R.string.finance_rating), String.format(Locale.US, "%.2f", args.getFloat(ARG_RATING)), false);

        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.finance_view_details, (dialog, which) ->
                        startActivity(new Intent(requireContext(), FinanceSummaryActivity.class)))
                .setNegativeButton(R.string.close, (dialog, which) -> dismiss())
                .create();
    }

    /**
     * Always two decimals with a period and no grouping, e.g. currency "USD" and 1234.5 give "USD
     * 1234.50".
     */
    private static String money(String currency, double value) {
        return currency + " " + String.format(Locale.US, "%.2f", value);
    }

    private void addRow(LinearLayout rows, String title, String value, boolean highlighted) {
        // Inflated against rows so it gets that parent's layout params but is not attached yet;
        // the explicit addView below adds it once, at the end.
        View row = LayoutInflater.from(requireContext()).inflate(R.layout.finance_summary_row, rows, false);
        TextView titleView = row.findViewById(R.id.finance_row_title);
        TextView valueView = row.findViewById(R.id.finance_row_value);
        titleView.setText(title);
        valueView.setText(value);
        // Only the highlighted row changes typeface; the others keep the layout's style.
        if (highlighted) {
            titleView.setTypeface(null, Typeface.BOLD);
            valueView.setTypeface(null, Typeface.BOLD);
        }
        rows.addView(row);
    }
}
