/*
 * Feeds a Spinner with boost regions from the given list, using one inflated row layout per
 * region. Each getView call fills in the region name. When the region's value is null or empty, it
 * hides both the label and the value.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.boost_new.BoostRegion;

import java.util.List;

/**
 * Spinner of boost regions: the region name and, when it has one, the boost it offers ("Up to"
 * and the value).
 */
public class RegionSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List<BoostRegion> regions;

    public RegionSpinnerAdapter(Context context, List<BoostRegion> regions) {
        this.context = context;
        this.regions = regions;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The region's own id serves as the spinner item id, so a selected id points back to its
        // region.
        return regions.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is refilled rather than a new row being inflated. The drop-down
        // list also comes here, because BaseAdapter's default getDropDownView calls getView.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.region_spinner_item, parent, false);
        BoostRegion region = regions.get(position);
        TextView nameText = view.findViewById(R.id.district_tv);
        TextView uptoText = view.findViewById(R.id.upto_tv);
        TextView valueText = view.findViewById(R.id.value_tv);
        nameText.setText(region.getName());
        boolean hasValue = region.getValue() != null && !region.getValue().isEmpty();
        uptoText.setVisibility(hasValue ? View.VISIBLE : View.GONE);
        valueText.setVisibility(hasValue ? View.VISIBLE : View.GONE);
        valueText.setText(region.getValue());
        return view;
    }
}
