package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.profile.SubmitDrivingLicenseActivity;

import java.util.List;

import model.DrivingLicenseDocument;

/**
 * Documents the driver has to send again (rejected or expired), with their status. Tapping one
 * opens the submission screen for it (the document goes in the "DOCUMENT" extra).
 */
public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> {

    private final Context context;
    private final List<DrivingLicenseDocument> documents;

    public DocumentListAdapter(Context context, List<DrivingLicenseDocument> documents) {
        this.context = context;
        this.documents = documents;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (14 * density);
        row.setPadding(padding, padding, padding, padding);
        row.setClickable(true);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTextSize(16);
        name.setTypeface(name.getTypeface(), Typeface.BOLD);
        row.addView(name);
        TextView status = new TextView(context);
        status.setTextSize(13);
        row.addView(status);
        return new DocumentViewHolder(row, name, status);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        final DrivingLicenseDocument document = documents.get(position);
        holder.name.setText(document.getDocumentName());
        String status = document.isExpired() ? "EXPIRED" : document.getStatus();
        holder.status.setText(status);
        holder.status.setTextColor("REJECTED".equals(status) || "EXPIRED".equals(status)
                ? Color.parseColor("#D32F2F") : Color.DKGRAY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubmitDrivingLicenseActivity.class).putExtra("DOCUMENT", document);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    static class DocumentViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        DocumentViewHolder(LinearLayout row, TextView name, TextView status) {
            super(row);
            this.name = name;
            this.status = status;
        }
    }
}
