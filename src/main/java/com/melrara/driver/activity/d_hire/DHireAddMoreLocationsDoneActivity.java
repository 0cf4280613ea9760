/*
 * Shows the saved locations passed in the ADDED_FAVORITES extra and decides where the user goes
 * next. onCreate reads PRE_ACTIVITY and the list from the launching intent, increments the static
 * addedCount on a first launch with PRE_ACTIVITY 2, then wires the buttons. Both back controls go
 * through proceedFromAdd, which uses preActivity and addedCount to open the saved-locations
 * screen, another add screen or a limit alert. The nested adapter reads addedFavorites directly,
 * so the list must be resolved before the adapter is attached.
 */
package com.melrara.driver.activity.d_hire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import java.util.ArrayList;

import model.SavedLocation;

public class DHireAddMoreLocationsDoneActivity extends BaseActivity {

    private RecyclerView destinationList;
    private Button finishSetupButton;
    private TextView goBackText;
    private ImageView goBackIcon;
    /**
     * Set once in onCreate before the adapter is attached, and never null after that because a
     * missing extra becomes an empty list.
     */
    private ArrayList<SavedLocation> addedFavorites;
    /**
     * The PRE_ACTIVITY extra, or -1 when the launching intent carried none; it is compared against
     * 2 and 3 and forwarded to the next add screen.
     */
    private int preActivity;
    /**
     * Static, so the count is shared by every instance of this screen for the life of the process;
     * only onCreate increments it and only proceedFromAdd reads it.
     */
    public static int addedCount;

    /**
     * PRE_ACTIVITY 3 goes straight to the saved-locations screen whatever the count. Otherwise the
     * add screen opens again with the same PRE_ACTIVITY until addedCount reaches 5: with
     * addedCount 4 a new add screen opens, and with 5 the check 5 < 5 fails, so only the alert
     * shows.
     */
    private void proceedFromAdd() {
        if (preActivity == 3) {
            Intent i = new Intent(this, DHireSavedLocationsActivity.class);
            startActivity(i);
        } else {
            if (addedCount < 5) {
                Intent intent = new Intent(this, DHireAddLocationActivity.class);
                intent.putExtra("PRE_ACTIVITY", preActivity);
                startActivity(intent);
            } else {
                // The listener is empty, so pressing the button only closes the dialog, which
                // AlertDialog does by default; the okay text goes on the negative button.
                showAlert(getResources().getString(R.string.d_hire_max_5_alert), "",getResources().getString(R.string.okay_upper), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }
    }

    /**
     * Both buttons share one listener, which can tell them apart only through its which argument.
     */
    private void showAlert(String msg, String pos, String neg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialog);
        alertDialog.setMessage(msg)
                .setPositiveButton(pos, listener)
                .setNegativeButton(neg, listener);
        final AlertDialog dialog = alertDialog.create();
        // getButton returns the buttons only once the dialog has been shown, so the colour calls
        // below must come after show().
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_more_locations_done);

        // Starting this screen with no extras, as the list screen does, leaves an empty bundle, so
        // preActivity becomes -1 and the list shows nothing.
        Bundle b = getIntent().getExtras();
        if (b == null) {
            b = new Bundle();
        }
        preActivity = b.getInt("PRE_ACTIVITY", -1);
        addedFavorites = b.getParcelableArrayList("ADDED_FAVORITES");
        if (addedFavorites == null) {
            addedFavorites = new ArrayList<>();
        }
        // savedInstanceState is non-null when the activity is recreated, for example after
        // rotation, so this check keeps one visit from being counted twice.
        if (preActivity == 2 && savedInstanceState == null)
            addedCount++;


        destinationList = findViewById(R.id.destination_list_rv);
        finishSetupButton = findViewById(R.id.finish_setup_btn);
        goBackText = findViewById(R.id.go_back_tv);
        goBackIcon = findViewById(R.id.go_back);

        finishSetupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DHireAddMoreLocationsDoneActivity.this, DHireHomeActivity.class));
            }
        });

        goBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedFromAdd();
            }
        });

        // The adapter reads addedFavorites live, so it is attached only after the list has been
        // resolved above.
        destinationList.setAdapter(new LocationAdapter());

        goBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedFromAdd();
            }
        });
    }

    private class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
        @Override
        public int getItemCount() {
            return addedFavorites.size();
        }

        @Override
        public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
            SavedLocation l = addedFavorites.get(position);
            holder.nameText.setText(l.getName());
            holder.addressText.setText(l.getAddress());
            // Icon depends on the location type code
            switch (l.getType()) {
                // Codes 2 to 5 each pick one drawable; any other code sets no image and leaves the
                // icon view as it was.
                case 2:
                    holder.icon.setImageResource(R.drawable.ic_home_orange);
                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.ic_train_orange_24_px);
                    break;
                case 4:
                    holder.icon.setImageResource(R.drawable.ic_round_local_mall_orange_24_px);
                    break;
                case 5:
                    holder.icon.setImageResource(R.drawable.ic_location_on_orange_24_px);
                    break;
            }

        }

        @NonNull
        @Override
        public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.d_hire_addr_item, viewGroup,
                    false);
            return new LocationViewHolder(v);
        }

        /**
         * Looks up the three row views once for each inflated row, so binding only has to set
         * values.
         */
        public class LocationViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView nameText;
            TextView addressText;

            public LocationViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.left_iv);
                nameText = itemView.findViewById(R.id.name_tv);
                addressText = itemView.findViewById(R.id.address_tv);
            }
        }
    }
}
