/*
 * Shows a sheet built in code with a title naming the passenger and two rows; each row closes the
 * sheet and starts one kind of call. The three values flow from the constructor into the fragment
 * arguments, and onCreate reads them back into the fields. A new sheet and one rebuilt through the
 * empty constructor therefore end up with the same number, id and name.
 */
package calloptions;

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

import app.util.PhoneDialer;
import calls.DataCallLauncher;

/**
 * Lets the driver choose how to call the passenger: a phone call to the passenger's number, or
 * an in-app (data) call to the passenger's call id ("p_" + passenger id).
 */
public class CallOptionsSheet extends BottomSheetDialogFragment {

    private String phoneNumber;
    private String passengerId;
    private String passengerName;

    /**
     * Used when the system rebuilds the sheet; the fields are then filled in onCreate from the
     * saved arguments.
     */
    public CallOptionsSheet() {
    }

    /**
     * The number and the passenger are kept in the arguments, so a sheet the system brings back
     * (after a rotation) calls the same passenger.
     */
    public CallOptionsSheet(String phoneNumber, String passengerId, String passengerName) {
        this.phoneNumber = phoneNumber;
        this.passengerId = passengerId;
        this.passengerName = passengerName;
        Bundle arguments = new Bundle();
        arguments.putString("phoneNumber", phoneNumber);
        arguments.putString("passengerId", passengerId);
        arguments.putString("passengerName", passengerName);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here overwrites the fields set by the constructor with the same
        // values; requireArguments throws if the sheet was created without arguments.
        phoneNumber = requireArguments().getString("phoneNumber");
        passengerId = requireArguments().getString("passengerId");
        passengerName = requireArguments().getString("passengerName");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(requireContext());
        // A missing name is shown as an empty string in the formatted title rather than passed in
        // as null.
        title.setText(getString(R.string.call_options_title, passengerName == null ? "" : passengerName));
        title.setTextSize(16);
        title.setPadding(0, 0, 0, padding / 2);
        layout.addView(title);

        TextView phoneCall = option(getString(R.string.call_option_phone), padding);
        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the call starts; requireActivity throws if the
                // fragment is no longer attached.
                dismiss();
                PhoneDialer.dial(requireActivity(), phoneNumber);
            }
        });
        layout.addView(phoneCall);

        TextView dataCall = option(getString(R.string.call_option_data), padding);
        dataCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The data call target is the passenger id with a p_ prefix, so id 42 becomes
                // "p_42", and the passenger name is passed along with it.
                DataCallLauncher.launch(requireActivity(), "p_" + passengerId, passengerName);
            }
        });
        layout.addView(dataCall);
        return layout;
    }

    /**
     * Same row styling as the date options sheet: half the padding above and below, and clickable.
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
