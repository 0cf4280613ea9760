/*
 * Shows the trip's additional details picked out by an array of config keys. Rows are built in
 * code, with a small label above a bold value. shown() does the selection and is recomputed on
 * every getItemCount and bind call, so rows follow the current details and keys. A value of type
 * phone is drawn as a link, and a tap hands that value to the screen's callPassenger.
 */
package adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.Multihire.MoreTripDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import detail.AdditionalDetail;

/**
 * The extra details of a trip that the screen config lists for the current trip state, in the
 * order of its keys. A detail of type "phone" is shown as a link that calls the number (the
 * passenger's own number goes through the screen's call choice).
 */
public class TripDetailsAdapter extends RecyclerView.Adapter<TripDetailsAdapter.DetailViewHolder> {

    private final MoreTripDetailsActivity activity;
    private final ArrayList<AdditionalDetail> details;
    private final String[] keys;
    private final String passengerContact;
    private final String passengerName;
    private final String countryCode;

    public TripDetailsAdapter(MoreTripDetailsActivity activity, ArrayList<AdditionalDetail> details, String[] keys,
                              String passengerContact, String passengerName, String countryCode) {
        this.activity = activity;
        this.details = details;
        this.keys = keys;
        this.passengerContact = passengerContact;
        this.passengerName = passengerName;
        this.countryCode = countryCode;
    }

    /**
     * The details to show: those whose key the config lists, in the config's order.
     */
    private List<AdditionalDetail> shown() {
        List<AdditionalDetail> result = new ArrayList<>();
        // If either input is missing, there are no rows.
        if (keys == null || details == null) {
            return result;
        }
        // The outer loop over keys sets the order. Example: keys fare and phone with details
        // phone, fare and note give fare, then phone, and note is hidden. A key listed twice, or a
        // key shared by two details, gives repeated rows.
        for (String key : keys) {
            for (AdditionalDetail detail : details) {
                if (key.equals(detail.getKey())) {
                    result.add(detail);
                }
            }
        }
        return result;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // 6 dp of top and bottom padding converted to pixels: 18 px at density 3.0.
        int padding = (int) (6 * density);
        row.setPadding(0, padding, 0, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(parent.getContext());
        // Sizes given without a unit are in sp: 12 for the label, 15 for the value.
        label.setTextSize(12);
        row.addView(label);
        TextView value = new TextView(parent.getContext());
        value.setTextSize(15);
        value.setTypeface(value.getTypeface(), Typeface.BOLD);
        row.addView(value);
        return new DetailViewHolder(row, label, value);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        // The position indexes the filtered list, which matches the count getItemCount takes from
        // the same selection.
        final AdditionalDetail detail = shown().get(position);
        holder.label.setText(detail.getLabel());
        holder.value.setText(detail.getValue());
        // The type is matched ignoring case, so Phone and PHONE also become links.
        if ("phone".equalsIgnoreCase(detail.getType())) {
            holder.value.setTextColor(Color.parseColor("#1565C0"));
            holder.value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.callPassenger(detail.getValue());
                }
            });
        } else {
            // The non-phone case resets the colour and the listener because a recycled row may
            // have been a phone link.
            holder.value.setTextColor(Color.BLACK);
            holder.value.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    static class DetailViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;

        DetailViewHolder(LinearLayout row, TextView label, TextView value) {
            super(row);
            this.label = label;
            this.value = value;
        }
    }
}
