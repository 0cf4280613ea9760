/*
 * Holds the self-registration vehicle choice and drives the screen views around it. The selected
 * position and the ordered set of selected group ids are shared state. select rewrites both,
 * updates the default-group label, installs a fresh check-box list for the optional groups and
 * enables Continue. The inner GroupAdapter adds and removes ids in that same set as boxes are
 * ticked. The constructor restores a saved choice before any binding, and the two getters read the
 * state back at submit time.
 */
package jc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import sb.VehicleType;
import session.SessionManager;

/**
 * The vehicle type grid of self-registration. Picking a vehicle selects it as the service type,
 * shows its default service group and lists its other groups as options in the group card, and
 * enables Continue. A choice saved by an earlier submit (SR_SERVICE_TYPE, SR_SERVICE_GROUPS) is
 * shown again.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.VehicleViewHolder> {

    /**
     * The views are owned by the screen; the adapter writes to them only from select.
     */
    private final ArrayList<VehicleType> vehicles;
    private final RecyclerView groupsRecycler;
    /**
     * Maps group id to display name. A missing name shows as an empty default label, or as the
     * bare id on a check box.
     */
    private final HashMap<Integer, String> categories;
    private final CardView continueButton;
    private final CardView groupCard;
    private final TextView defaultServiceText;
    private final Context context;

    /**
     * -1 means nothing is picked: getSelectedServiceType then returns 0 and no row is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Keeps insertion order, so after select the default group comes first; a set also keeps each
     * id only once.
     */
    private final Set<Integer> selectedGroups = new LinkedHashSet<>();

    public ServiceAdapter(ArrayList<VehicleType> vehicles, RecyclerView groupsRecycler, HashMap<Integer, String> categories,
                          CardView continueButton, CardView groupCard, TextView defaultServiceText, Context context) {
        this.vehicles = vehicles;
        this.groupsRecycler = groupsRecycler;
        this.categories = categories == null ? new HashMap<Integer, String>() : categories;
        this.continueButton = continueButton;
        this.groupCard = groupCard;
        this.defaultServiceText = defaultServiceText;
        this.context = context;
        restoreSaved();
    }

    /**
     * Compares the trimmed saved type as text against each vehicle id; a type matching no vehicle
     * leaves nothing selected. Example: type " 3" and groups "5, ,7" select the vehicle with id 3
     * and pass 5 and 7 as extras.
     */
    private void restoreSaved() {
        String savedType = SessionManager.getString("SR_SERVICE_TYPE", context);
        if (savedType == null || savedType.isEmpty()) {
            return;
        }
        for (int i = 0; i < vehicles.size(); i++) {
            if (String.valueOf(vehicles.get(i).getId()).equals(savedType.trim())) {
                String savedGroups = SessionManager.getString("SR_SERVICE_GROUPS", context);
                Set<Integer> groups = new LinkedHashSet<>();
                if (savedGroups != null) {
                    for (String part : savedGroups.split(",")) {
                        try {
                            groups.add(Integer.parseInt(part.trim()));
                        } catch (NumberFormatException ignored) {
                            // empty or malformed entries are skipped
                        }
                    }
                }
                select(i, groups);
                return;
            }
        }
    }

    /**
     * Id of the picked vehicle type, or 0 when none is picked.
     */
    public int getSelectedServiceType() {
        return selectedPosition < 0 ? 0 : vehicles.get(selectedPosition).getId();
    }

    /**
     * The picked vehicle's default group followed by the other groups the driver ticked.
     */
    public int[] getSelectedServiceGroups() {
        // Copies the set into an array in its iteration order; with nothing selected the array has
        // length 0.
        int[] result = new int[selectedGroups.size()];
        int i = 0;
        for (Integer group : selectedGroups) {
            result[i++] = group;
        }
        return result;
    }

    /**
     * Only extras that are among this vehicle's group ids are kept, so saved ids from another
     * vehicle are dropped. A click passes an empty set, which leaves just the default group.
     */
    private void select(int position, Set<Integer> extraGroups) {
        selectedPosition = position;
        VehicleType vehicle = vehicles.get(position);
        selectedGroups.clear();
        selectedGroups.add(vehicle.getDefaultGroup());
        for (int group : vehicle.getGroupIds()) {
            if (extraGroups.contains(group)) {
                selectedGroups.add(group);
            }
        }
        String defaultName = categories.get(vehicle.getDefaultGroup());
        defaultServiceText.setText(defaultName == null ? "" : defaultName);

        // The default group is not offered as a check box, so it cannot be unticked and stays in
        // selectedGroups.
        ArrayList<Integer> options = new ArrayList<>();
        for (int group : vehicle.getGroupIds()) {
            if (group != vehicle.getDefaultGroup()) {
                options.add(group);
            }
        }
        // A new GroupAdapter is built on each pick for this vehicle's options; its boxes read
        // selectedGroups when they bind.
        groupsRecycler.setLayoutManager(new LinearLayoutManager(context));
        groupsRecycler.setAdapter(new GroupAdapter(options));
        groupCard.setVisibility(View.VISIBLE);
        continueButton.setAlpha(1f);
        continueButton.setEnabled(true);
        // Rebinds the whole grid so the previous row loses its highlight and the new row gains it.
        notifyDataSetChanged();
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.vehicle_type_item, parent, false);
        return new VehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VehicleViewHolder holder, int position) {
        VehicleType vehicle = vehicles.get(position);
        holder.nameText.setText(vehicle.getName());
        Glide.with(context).load(vehicle.getImageUrl()).into(holder.image);
        // Every unselected row is set to transparent, because recycled views would otherwise keep
        // an old highlight.
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#FFF3C4") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, not at bind time, because rows may have moved
                // since; NO_POSITION is ignored.
                int clicked = holder.getAdapterPosition();
                if (clicked != RecyclerView.NO_POSITION) {
                    select(clicked, new LinkedHashSet<Integer>());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    static class VehicleViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView nameText;

        VehicleViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.vehicle_type_iv);
            nameText = itemView.findViewById(R.id.vehicle_type_tv);
        }
    }

    /**
     * The optional service groups of the picked vehicle, one check box each.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
        private final ArrayList<Integer> groups;

        GroupAdapter(ArrayList<Integer> groups) {
            this.groups = groups;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CheckBox box = new CheckBox(context);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new GroupViewHolder(box);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            final int group = groups.get(position);
            String name = categories.get(group);
            // Clears the listener before setChecked. Otherwise, setting the state of a recycled
            // box would fire the previous row's listener and change the wrong group.
            holder.box.setOnCheckedChangeListener(null);
            holder.box.setText(name == null ? String.valueOf(group) : name);
            holder.box.setChecked(selectedGroups.contains(group));
            holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticks write straight into the outer set, so getSelectedServiceGroups sees
                    // them without any further call.
                    if (isChecked) {
                        selectedGroups.add(group);
                    } else {
                        selectedGroups.remove(group);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {
            final CheckBox box;

            GroupViewHolder(CheckBox itemView) {
                super(itemView);
                box = itemView;
            }
        }
    }
}
