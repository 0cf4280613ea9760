package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;

import java.util.Locale;

/**
 * Bottom sheet about one place on the map (a payment place): its name, address and details, with
 * a button that hands the place to the device's map app for directions (through the screen's
 * openNavigationWithOverlayCheck when the place is given by its position).
 *
 * It is made either from the place's texts (name, address, details) or from a marker position and
 * its title; in the second case the position is shown in place of the address.
 */
public class LocationDialogFragment extends BottomSheetDialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_ADDRESS = "address";
    private static final String ARG_DETAILS = "details";
    private static final String ARG_LATITUDE = "latitude";
    private static final String ARG_LONGITUDE = "longitude";

    public LocationDialogFragment() {
    }

    public LocationDialogFragment(String title, String address, String details) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ADDRESS, address);
        args.putString(ARG_DETAILS, details);
        setArguments(args);
    }

    public LocationDialogFragment(double latitude, double longitude, String title) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putDouble(ARG_LATITUDE, latitude);
        args.putDouble(ARG_LONGITUDE, longitude);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_location, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String title = args.getString(ARG_TITLE, "");
        final boolean hasPosition = args.containsKey(ARG_LATITUDE);
        final double latitude = args.getDouble(ARG_LATITUDE);
        final double longitude = args.getDouble(ARG_LONGITUDE);
        final String address = hasPosition
                ? String.format(Locale.US, "%.6f, %.6f", latitude, longitude)
                : args.getString(ARG_ADDRESS, "");
        String details = args.getString(ARG_DETAILS, "");

        ((TextView) view.findViewById(R.id.location_title)).setText(title);
        ((TextView) view.findViewById(R.id.location_address)).setText(address);
        TextView detailsTv = view.findViewById(R.id.location_details);
        if (details == null || details.isEmpty()) {
            detailsTv.setVisibility(View.GONE);
        } else {
            detailsTv.setText(details);
        }

        view.findViewById(R.id.location_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A place with a position goes to the screen's own navigation, which checks the
                // overlay permission and hands the place to the map app.
                if (hasPosition && getActivity() instanceof BaseActivity) {
                    BaseActivity screen = (BaseActivity) getActivity();
                    dismiss();
                    screen.openNavigationWithOverlayCheck(latitude, longitude);
                    return;
                }
                Uri uri;
                if (hasPosition) {
                    uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                            + "(" + Uri.encode(title) + ")");
                } else {
                    uri = Uri.parse("geo:0,0?q=" + Uri.encode(title + ", " + address));
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(requireContext(), R.string.location_no_map_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.location_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
