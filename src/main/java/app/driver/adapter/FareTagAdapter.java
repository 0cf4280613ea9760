/*
 * Supplies an AdapterView with one pill-shaped TextView per tag string, using the position as the
 * item id. Views are built and styled in code only when the grid passes back no TextView to reuse;
 * a reused view just gets its text replaced.
 */
package app.driver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid of short fare tags (Promo, Peak, Boost, Corp, Credit, Point) on the payment screens.
 */
public class FareTagAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> tags;

    public FareTagAdapter(Context context, ArrayList<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tagView;
        // Any TextView handed back is reused as it is, keeping the styling it was given when it
        // was built, and only its text changes.
        if (convertView instanceof TextView) {
            tagView = (TextView) convertView;
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            tagView = new TextView(context);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextColor(Color.WHITE);
            tagView.setTextSize(12);
            // This is 4dp in pixels, and the horizontal padding is twice that; at density 2.0 the
            // padding is 16 px left and right and 8 px top and bottom, with a 24 px corner radius.
            int padding = (int) (4 * density);
            tagView.setPadding(padding * 2, padding, padding * 2, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#2E7D32"));
            background.setCornerRadius(12 * density);
            tagView.setBackground(background);
        }
        tagView.setText(tags.get(position));
        return tagView;
    }
}
