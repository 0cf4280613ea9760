/*
 * Turns the driver's choice between one date and a date range into a call on the picker of the
 * history screen that hosts the sheet. The source stored in the arguments decides which screen
 * class is expected. The sheet is dismissed before the picker opens. When the source does not
 * match the host activity, only a warning is logged.
 */
package dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.R;
import com.melrara.driver.activity.casa.BankTransactionsHistoryActivity;
import com.melrara.driver.activity.new_finance_summary.BalanceHistoryActivity;

/**
 * Date filter of the history screens: the driver picks either a single date or a date range, and
 * the sheet opens the matching picker of the screen that showed it. The source names that screen:
 * "FinanceSummary" for the balance history, "CASA" for the bank transaction history.
 */
public class FilterDialogFragment extends BottomSheetDialogFragment {

    /**
     * Argument key for the source, so the source comes back when the framework re-creates the
     * fragment.
     */
    private static final String ARG_SOURCE = "source";
    public static final String SOURCE_FINANCE_SUMMARY = "FinanceSummary";
    public static final String SOURCE_CASA = "CASA";

    /**
     * Used by the framework on re-creation; the source is then read from the restored arguments,
     * never from a field.
     */
    public FilterDialogFragment() {
    }

    public FilterDialogFragment(String source) {
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        setArguments(args);
    }

    /**
     * Reads the source on each call. With no arguments or no source key it returns the empty
     * string, which matches neither constant, so openPicker takes its warning branch.
     */
    private String getSource() {
        return getArguments() == null ? "" : getArguments().getString(ARG_SOURCE, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_date_filter, container, false);
        view.findViewById(R.id.filter_single_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the range row, with range false so the single-date picker opens.
                dismiss();
                openPicker(false);
            }
        });
        view.findViewById(R.id.filter_date_range).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openPicker(true);
            }
        });
        return view;
    }

    /**
     * For each screen both checks must hold: the source names it and the host activity really is
     * that class, so a mismatched source never reaches the cast. The two screens name their range
     * pickers differently, so each branch is written out. Example: source "CASA" with range true
     * inside BankTransactionsHistoryActivity calls openDateRangePicker.
     */
    private void openPicker(boolean range) {
        Activity activity = getActivity();
        String source = getSource();
        if (SOURCE_FINANCE_SUMMARY.equals(source) && activity instanceof BalanceHistoryActivity) {
            BalanceHistoryActivity screen = (BalanceHistoryActivity) activity;
            if (range) {
                screen.showDateRangePicker();
            } else {
                screen.showDatePicker();
            }
        } else if (SOURCE_CASA.equals(source) && activity instanceof BankTransactionsHistoryActivity) {
            BankTransactionsHistoryActivity screen = (BankTransactionsHistoryActivity) activity;
            if (range) {
                screen.openDateRangePicker();
            } else {
                screen.showDatePicker();
            }
        } else {
            // Reached for an empty or unknown source, or when the host is not the screen the
            // source names; no picker opens.
            Log.w("FilterDialogFragment", "No date picker for source " + source);
        }
    }
}
