/*
 * Holds the full list of service types and two lists built from it: the types that started on and
 * the types that are on now. The constructor fills both by comparing names lower-cased in
 * Locale.ROOT, but it stores the entries of the services list, so later checks can compare
 * exactly. A tap flips a type in the current list and redraws that row. Both getters read the
 * current list, and getSelectedPreferences subtracts the starting list from it.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Service types of a vehicle as tags the driver can switch on and off. The types given as
 * selected start on (matched ignoring case). getSelectedItems gives every type that is on;
 * getSelectedPreferences only those the driver added to the ones given at the start.
 */
public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.TagViewHolder> {

    private final ArrayList<String> services;
    /**
     * Fixed after construction; only getSelectedPreferences reads it.
     */
    private final List<String> initiallySelected = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private final int layoutResId;
    private final Context context;
    private final boolean editable;

    public ServiceTypeAdapter(ArrayList<String> services, ArrayList<String> selectedServices, int layoutResId,
                              Context context, boolean editable) {
        this.services = services;
        this.layoutResId = layoutResId;
        this.context = context;
        this.editable = editable;
        // A null selection leaves every type off.
        if (selectedServices != null) {
            for (String service : services) {
                if (containsIgnoreCase(selectedServices, service)) {
                    initiallySelected.add(service);
                    selected.add(service);
                }
            }
        }
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            // A null entry on either side never matches.
            if (item != null && value != null && item.toLowerCase(Locale.ROOT).equals(value.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public List<String> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    /**
     * Example: with services Car, Van and Bike and the selected name "car", Car starts on. After
     * the driver taps Van, getSelectedItems gives Car and Van, and this method gives Van. Turning
     * Car off is not reported here.
     */
    public List<String> getSelectedPreferences() {
        List<String> preferences = new ArrayList<>();
        for (String service : selected) {
            if (!initiallySelected.contains(service)) {
                preferences.add(service);
            }
        }
        return preferences;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        final String service = services.get(position);
        holder.nameText.setText(service);
        boolean on = selected.contains(service);
        holder.itemView.setAlpha(on ? 1f : 0.5f);
        holder.nameText.setTextColor(on ? Color.BLACK : Color.GRAY);
        // When the adapter is not editable, rows get no click listener and the tags only show
        // their state.
        holder.itemView.setOnClickListener(!editable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.contains(service)) {
                    selected.remove(service);
                } else {
                    selected.add(service);
                }
                // The holder's current adapter position is used, not the bound position, because
                // the row may have moved since it was bound.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        TagViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.vc_service_type_tv);
        }
    }
}
