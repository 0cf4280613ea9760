/*
 * Lists the areas of a boost region in rows built in code, with no layout resource. Each row has
 * the area name on the left, taking the spare width, and its boost value at the right. Binding
 * shows the row whose area id equals regionId in bold with the highlight colour and resets every
 * other row to normal dark gray.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.repository.api.response.boost_new.BoostRegionChild;

import java.util.List;

/**
 * The areas of the chosen boost region with the boost each offers; the area the driver is in
 * (regionId) is shown in bold.
 */
public class RegionChildAdapter extends RecyclerView.Adapter<RegionChildAdapter.AreaViewHolder> {

    private final Context context;
    private final List<BoostRegionChild> areas;
    /**
     * Id of the area to highlight; rows are matched against it by BoostRegionChild.getId.
     */
    private final int regionId;

    public RegionChildAdapter(Context context, List<BoostRegionChild> areas, int regionId) {
        this.context = context;
        this.areas = areas;
        this.regionId = regionId;
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 12 density-independent pixels, converted to pixels and truncated: 24 px at density 2.0,
        // 18 px at density 1.5.
        int padding = (int) (12 * density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        // Width 0 with weight 1 makes the name take all the width the value leaves, which pushes
        // the value to the right edge.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView value = new TextView(context);
        row.addView(value);
        return new AreaViewHolder(row, name, value);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        BoostRegionChild area = areas.get(position);
        holder.name.setText(area.getName());
        holder.value.setText(area.getValue());
        boolean current = area.getId() == regionId;
        // Typeface and colour are set in both cases because rows are recycled; otherwise a row
        // last bound to the current area would stay bold.
        holder.name.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        holder.name.setTextColor(current ? Color.parseColor("#EF6C00") : Color.DKGRAY);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    static class AreaViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        AreaViewHolder(LinearLayout row, TextView name, TextView value) {
            super(row);
            this.name = name;
            this.value = value;
        }
    }
}
