/*
 * Builds a two-row sheet in code. Tapping a row closes the sheet and, if the host activity is the
 * finance summary screen, calls that screen's single-day or date-range picker. Under any other
 * host, a tap only closes the sheet.
 */
package bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.R;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;

/**
 * Asks how the finance summary transactions are filtered: by one day or by a date range. The
 * choice opens the matching picker of the finance summary screen.
 */
public class DateOptionsBottomSheet extends BottomSheetDialogFragment {

    /**
     * The empty public constructor is what the fragment system uses to recreate the sheet.
     */
    public DateOptionsBottomSheet() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 16 dp converted to pixels with the screen density, used as the border around the sheet.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView singleDay = option(getString(R.string.date_option_single), padding);
        singleDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the fragment is detached, getActivity() is null and the instanceof check is
                // false, so no picker is called.
                dismiss();
                if (getActivity() instanceof FinanceSummaryActivity) {
                    ((FinanceSummaryActivity) getActivity()).showSingleDatePicker();
                }
            }
        });
        layout.addView(singleDay);

        TextView range = option(getString(R.string.date_option_range), padding);
        range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getActivity() instanceof FinanceSummaryActivity) {
                    ((FinanceSummaryActivity) getActivity()).showDateRangePicker();
                }
            }
        });
        layout.addView(range);
        return layout;
    }

    /**
     * Each row gets half the sheet padding above and below (8 dp each when the padding is 16 dp)
     * and is marked clickable so it takes taps.
     */
    private TextView option(String text, int padding) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(0, padding / 2, 0, padding / 2);
        view.setClickable(true);
        return view;
    }
}
