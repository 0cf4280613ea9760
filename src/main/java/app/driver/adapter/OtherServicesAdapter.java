/*
 * Binds each OtherServices entry to an other_service_item row that shows the feature name and a
 * SwitchCompat for its status. Toggling the switch first writes the new state into the entry, then
 * reports the entry, its feature id and the new state to the listener.
 */
package app.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.OtherServices;

import java.util.List;

import listener.ServiceToggleListener;

/**
 * Lists the driver's optional features, each with an on/off switch. Turning a switch tells the
 * listener the feature and the new state; the list itself is rebuilt by the screen afterwards.
 */
public class OtherServicesAdapter extends RecyclerView.Adapter<OtherServicesAdapter.ServiceViewHolder> {

    private List<OtherServices> services;
    private Context context;
    private ServiceToggleListener listener;

    public OtherServicesAdapter(List<OtherServices> services, Context context, ServiceToggleListener listener) {
        this.services = services;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.other_service_item, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, int position) {
        final OtherServices service = services.get(position);
        holder.nameText.setText(service.getFeature());
        // The old listener is removed before setChecked; otherwise setting the state of a recycled
        // row would fire the previous row's listener and report a toggle the user never made.
        holder.toggle.setOnCheckedChangeListener(null);
        // Boolean.TRUE.equals shows any status other than TRUE as off, and that includes null.
        holder.toggle.setChecked(Boolean.TRUE.equals(service.getStatus()));
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The entry is updated before the listener runs, so a listener that reads the list
                // already sees the new state.
                service.setStatus(isChecked);
                // A null listener makes this toggle throw once the entry has already been changed.
                listener.onServiceToggled(service, service.getFeatureId(), isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        SwitchCompat toggle;

        ServiceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.job_selection_type_txt_db);
            toggle = itemView.findViewById(R.id.job_selection_switch_db);
        }
    }
}
