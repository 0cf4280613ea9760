package adapter;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.DocumentItem;

/**
 * The documents self-registration asks for, each with its description; required ones are marked
 * with "*".
 */
public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    private final List<DocumentItem> documents;

    public DocumentAdapter(List<DocumentItem> documents) {
        this.documents = documents;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (6 * density);
        row.setPadding(0, padding, 0, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView name = new TextView(parent.getContext());
        name.setTypeface(name.getTypeface(), Typeface.BOLD);
        row.addView(name);
        TextView description = new TextView(parent.getContext());
        description.setTextSize(12);
        row.addView(description);
        return new DocumentViewHolder(row, name, description);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        DocumentItem document = documents.get(position);
        holder.name.setText(document.isRequired() ? document.getName() + " *" : document.getName());
        holder.description.setText(document.getDescription());
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    static class DocumentViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;

        DocumentViewHolder(LinearLayout row, TextView name, TextView description) {
            super(row);
            this.name = name;
            this.description = description;
        }
    }
}
