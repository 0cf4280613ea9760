/*
 * Lists SavedLocation entries, using a row layout that includes a checkbox, and offers two exits.
 * The adapter reads the activity's locations field directly, and that field starts empty. Proceed
 * opens the done screen with no extras, so that screen falls back to PRE_ACTIVITY -1 and an empty
 * list. The back icon opens the add-more-locations screen.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import java.util.ArrayList;

import model.SavedLocation;

public class DHireAddMoreLocationsListActivity extends BaseActivity {

    private RecyclerView locationList;
    private Button proceedButton;
    private ImageView goBackIcon;

    /**
     * Initialised at declaration so getItemCount never sees null; the adapter keeps no copy, so
     * changes here appear only after the adapter is notified.
     */
    private ArrayList<SavedLocation> locations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_more_locations_list);
        locationList = findViewById(R.id.location_list_rv);
        // Attaching the adapter this early is fine because it depends only on locations, which the
        // field initialiser has already set.
        locationList.setAdapter(new SelectableLocationAdapter());
        proceedButton = findViewById(R.id.proceed_btn);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras go on this intent, so the done screen gets a null bundle and neither
                // counts this visit nor shows any locations.
                startActivity(new Intent(DHireAddMoreLocationsListActivity.this, DHireAddMoreLocationsDoneActivity.class));
            }
        });
        goBackIcon = findViewById(R.id.go_back);
        goBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new instance of the previous screen instead of finishing this one, so
                // this screen stays on the back stack.
                startActivity(new Intent(DHireAddMoreLocationsListActivity.this, DHireAddMoreLocationsActivity.class));
            }
        });
    }

    private class SelectableLocationAdapter extends RecyclerView.Adapter<SelectableLocationAdapter.SelectableLocationViewHolder> {
        @Override
        public int getItemCount() {
            return locations.size();
        }

        @Override
        public void onBindViewHolder(@NonNull SelectableLocationViewHolder holder, int position) {
            // The position passed here is always below getItemCount, so this get stays in range.
            SavedLocation x = locations.get(position);
            holder.nameText.setText(x.getName());
            holder.addressText.setText(x.getAddress());
        }

        @NonNull
        @Override
        public SelectableLocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hire_add_more_locations_listitem, parent, false);
            return new SelectableLocationViewHolder(view);
        }

        /**
         * Holds the checkbox and the two text views found by id in the list item layout.
         */
        public class SelectableLocationViewHolder extends RecyclerView.ViewHolder {

            private CheckBox checkBox;
            private TextView nameText;
            private TextView addressText;

            public SelectableLocationViewHolder(@NonNull View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.check_box);
                nameText = itemView.findViewById(R.id.destination_tv);
                addressText = itemView.findViewById(R.id.address_tv);
            }
        }
    }
}
