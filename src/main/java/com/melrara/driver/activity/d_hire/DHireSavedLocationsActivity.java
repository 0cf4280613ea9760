/*
 * Shows the driver's saved directional-hire locations in a fixed-length list and lets them delete
 * one or open the add-location screen. onCreate fetches the list through DirectionalHireApi. On
 * success, the result replaces savedLocations and a new SavedLocationsAdapter is attached. The
 * adapter draws saved entries first and fills the remaining slots with add rows. Tapping a row's
 * delete icon stores that row's position and id in fields and opens a confirm dialog. Its positive
 * button sends the delete call, and a successful delete removes that position from the list.
 */
package com.melrara.driver.activity.d_hire;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.ArrayList;

import app.service.DirectionalHireApi;

import session.SessionManager;

import model.SavedLocation;

import callback.ApiCallback;

import analytics.AnalyticsTracker;

public class DHireSavedLocationsActivity extends BaseActivity {
    /**
     * Created in onCreate and used only by the add rows to record which slot was tapped.
     */
    AnalyticsTracker s3DTracker;
    private RecyclerView savedLocationsRv;
    /**
     * Backing list that the adapter reads directly. The fetched list replaces it wholesale, and
     * each successful delete shrinks it by one, so any change needs a notify call on the adapter.
     */
    private ArrayList<SavedLocation> savedLocations = new ArrayList<>();
    private Context activityContext;
    private ImageView goBackButton;
    private SavedLocationsAdapter savedLocationsAdapter;
    /**
     * Set together with deletePosition by SavedLocationViewHolder.onClick before the dialog opens.
     * The id is sent to the server, and the position is what gets removed locally on success.
     */
    private int locationIdToDelete;
    private int deletePosition;


    public DHireSavedLocationsActivity() {
    }

    /**
     * Sends the delete for locationId behind a modal progress dialog that every callback
     * dismisses. On success it removes deletePosition instead of searching by id, so that position
     * must still point at the tapped row. Because getItemCount stays fixed, the freed slot then
     * binds as an add row.
     */
    private void deleteSavedLocation(int locationId) {
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(activityContext, "", "Loading...", true);
        DirectionalHireApi api = new DirectionalHireApi(activityContext);
        api.deleteFavoriteLocation(new ApiCallback<String>() {
            @Override
            public void onStarted() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                // Example: with saved locations at positions 0 to 2, deleting position 1 leaves
                // two entries, so positions 2, 3 and 4 now bind as add rows.
                savedLocations.remove(deletePosition);
                // A full refresh is used because the view type of every row after the removed one
                // changes, not just the removed row.
                savedLocationsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(activityContext, "Could not delete location", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String failureMessage) {
                progressDialog.dismiss();
                Toast.makeText(activityContext, "Could not delete location", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                // Ends the session in a fixed order: drop the MQTT connection, clear the stored
                // session, open the launch screen, then finish so this screen leaves the back
                // stack.
                progressDialog.dismiss();
                MqttManager.disconnect(activityContext);
                SessionManager.clearSession(activityContext);
                startActivity(LaunchActivity.createIntent(activityContext));
                finish();
            }
        }, locationId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_saved_locations);
        activityContext = this;
        s3DTracker = new AnalyticsTracker(this);

        savedLocationsRv = findViewById(R.id.saved_locations_rv);

        // Must run after activityContext and savedLocationsRv are set, since the progress dialog,
        // the API object and the success callback all use them.
        loadSavedLocations();

        goBackButton = findViewById(R.id.go_back);
        // Starts DHireHomeActivity without finishing, so this screen stays beneath it on the back
        // stack.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DHireSavedLocationsActivity.this, DHireHomeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the saved locations with a modal progress dialog. Each outcome dismisses the dialog,
     * and failure and error show the same toast. Session expiry runs the same teardown as
     * deleteSavedLocation.
     */
    private void loadSavedLocations() {
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(activityContext, "", "Loading...", true);
        DirectionalHireApi api = new DirectionalHireApi(activityContext);
        api.getSavedLocations(new ApiCallback<ArrayList<SavedLocation>>() {
            @Override
            public void onStarted() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ArrayList<SavedLocation> savedLocationList) {
                progressDialog.dismiss();
                savedLocations = savedLocationList;

                // The adapter is created only here, so until a load succeeds the RecyclerView has
                // no adapter and shows no rows, not even add rows.
                savedLocationsAdapter = new SavedLocationsAdapter();
                savedLocationsRv.setAdapter(savedLocationsAdapter);
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(activityContext, "Could not load saved locations", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String failureMessage) {
                progressDialog.dismiss();
                Toast.makeText(activityContext, "Could not load saved locations", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(activityContext);
                SessionManager.clearSession(activityContext);
                startActivity(LaunchActivity.createIntent(activityContext));
                finish();
            }
        });
    }

    /**
     * Maps positions to two row kinds based on the current size of savedLocations. It rebuilds
     * nothing itself and relies on the activity calling notify after list changes.
     */
    private class SavedLocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 inflates a saved-location row and any other type an add row. The types come
            // from getItemViewType.
            if (viewType == 0) {
                View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hire_addr_item, parent, false);
                return new SavedLocationViewHolder(listItem);
            } else {
                View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hire_saved_locations_add_item, parent, false);
                return new AddLocationViewHolder(listItem);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below the list size are saved entries and the rest, up to getItemCount,
            // are add rows. Example: with two saved locations, positions 0 and 1 return 0 and
            // positions 2 to 4 return 1.
            if (position < savedLocations.size()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == 0) {
                SavedLocation savedLocation = savedLocations.get(position);
                SavedLocationViewHolder holder = (SavedLocationViewHolder)viewHolder;
                holder.nameView.setText(savedLocation.getName());
                holder.addressView.setText(savedLocation.getAddress());

                // Only types 2 to 5 set an icon here. Any other type leaves whatever image the
                // view already holds.
                switch (savedLocation.getType()) {
                    case 2:
                        holder.leftIcon.setImageResource(R.drawable.ic_home_orange);
                        break;

                    case 3:
                        holder.leftIcon.setImageResource(R.drawable.ic_train_orange_24_px);
                        break;

                    case 4:
                        holder.leftIcon.setImageResource(R.drawable.ic_round_local_mall_orange_24_px);
                        break;

                    case 5:
                        holder.leftIcon.setImageResource(R.drawable.ic_location_on_orange_24_px);
                        break;
                }
            } else {
                // The slot number shown is one-based, so position 3 appears as "#4" between the
                // two resource strings.
                String title = getResources().getString(R.string.add_location_pre) + " #" + (position + 1) + " " +getResources().getString(R.string.add_location_post);
                AddLocationViewHolder holder = (AddLocationViewHolder)viewHolder;
                holder.titleView.setText(title);
            }
        }

        // Fixed number of slots: saved locations first, "add location" rows for the rest
        @Override
        public int getItemCount() {
            return 5;
        }

        private class SavedLocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView leftIcon;
            ImageView deleteIcon;
            TextView nameView;
            TextView addressView;

            public SavedLocationViewHolder(@NonNull View itemView) {
                super(itemView);

                leftIcon = itemView.findViewById(R.id.left_iv);
                deleteIcon = itemView.findViewById(R.id.right_iv);
                nameView = itemView.findViewById(R.id.name_tv);
                addressView = itemView.findViewById(R.id.address_tv);

                // The delete icon is configured once when the holder is created, because every
                // saved row shows it the same way.
                deleteIcon.setImageResource(R.drawable.ic_delete_outline_24_px);
                deleteIcon.setVisibility(View.VISIBLE);

                deleteIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The current adapter position is read at tap time. Position and id are kept in
                // activity fields because the dialog listener runs later and has no reference to
                // this row.
                deletePosition = new Integer(getAdapterPosition());
                locationIdToDelete = savedLocations.get(deletePosition).getId();

                // Both buttons receive deleteConfirmListener, which acts only on the positive one.
                showConfirmDialog(getResources().getString(R.string.confirm_delete), getResources().getString(R.string.yes_upper), getResources().getString(R.string.no_upper), deleteConfirmListener);
            }
        }

        private class AddLocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView icon;
            TextView titleView;

            public AddLocationViewHolder(@NonNull View itemView) {
                super(itemView);

                icon = itemView.findViewById(R.id.right_iv);
                titleView = itemView.findViewById(R.id.title_tv);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The event name carries the tapped slot, for example position 3 logs
                // DH_ADD_LOC_3.
                s3DTracker.trackEvent("DH_ADD_LOC_" +  getAdapterPosition());
                Intent intent = new Intent(DHireSavedLocationsActivity.this, DHireAddMoreLocationsActivity.class);
                intent.putExtra("PRE_ACTIVITY", 3);
                startActivity(intent);
            }
        }
    }

    /**
     * Shared by both dialog buttons. Only BUTTON_POSITIVE starts the delete, using the id stored
     * when the icon was tapped.
     */
    DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == Dialog.BUTTON_POSITIVE) {
                deleteSavedLocation(locationIdToDelete);
            }
        }
    };

    private void showConfirmDialog(String msg, String yesButtonTxt, String noButtonTxt, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);

        builder.setMessage(msg)
                .setPositiveButton(yesButtonTxt, listener)
                .setNegativeButton(noButtonTxt, listener);

        AlertDialog dialog = builder.create();

        dialog.show();

        // Button colours are set after show() because an AlertDialog creates its buttons only when
        // shown, and getButton returns null before that.
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        dialog.getButton(Dialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }
}
