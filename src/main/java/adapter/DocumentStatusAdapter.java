package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.vehicle_change.VehicleChangeVehicleDocActivity;
import com.melrara.driver.repository.api.response.vehicleChange.DocumentStatusesResponse;

import java.util.List;

/**
 * Review status of each vehicle-change document (or photo): title, status and, for a rejected
 * one, the reason. Tapping a rejected document opens the re-upload screen with all statuses.
 */
public class DocumentStatusAdapter extends RecyclerView.Adapter<DocumentStatusAdapter.StatusViewHolder> {

    private final List<DocumentStatusesResponse.VehicleDocument> documents;
    private final int layoutResId;
    private final Context context;
    private final DocumentStatusesResponse statuses;

    public DocumentStatusAdapter(List<DocumentStatusesResponse.VehicleDocument> documents, int layoutResId, Context context,
                                 DocumentStatusesResponse statuses) {
        this.documents = documents;
        this.layoutResId = layoutResId;
        this.context = context;
        this.statuses = statuses;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        DocumentStatusesResponse.VehicleDocument document = documents.get(position);
        holder.titleText.setText(document.getTitle());
        String status = document.getStatus() == null ? "" : document.getStatus();
        holder.statusText.setText(status);
        final boolean rejected = status.equalsIgnoreCase("REJECTED");
        if (rejected) {
            holder.statusText.setTextColor(Color.parseColor("#D32F2F"));
        } else if (status.equalsIgnoreCase("APPROVED")) {
            holder.statusText.setTextColor(Color.parseColor("#2E7D32"));
        } else {
            holder.statusText.setTextColor(Color.parseColor("#EF6C00"));
        }
        String reason = document.getReason();
        if (rejected && reason != null && !reason.isEmpty()) {
            holder.reasonText.setText(reason);
            holder.reasonText.setVisibility(View.VISIBLE);
        } else {
            holder.reasonText.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(rejected ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(VehicleChangeVehicleDocActivity.getDocumentIntent(context, statuses));
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    static class StatusViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView statusText;
        final TextView reasonText;

        StatusViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.vc_doc_title_tv);
            statusText = itemView.findViewById(R.id.vc_doc_status_tv);
            reasonText = itemView.findViewById(R.id.vc_doc_reason_tv);
        }
    }
}
