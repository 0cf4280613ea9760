/*
 * Binds a list of boosts to cards built entirely in code, with no layout file. onCreateViewHolder
 * makes a vertical card with three text lines and the holder keeps them; onBindViewHolder fills
 * those lines from the boost at that position. The list is held as given, and its size is the item
 * count.
 */
package boost;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.repository.api.response.boost_new.Boost;

import java.util.List;

/**
 * Horizontal strip of boosts on the dashboard card: for each, the region, the boost value with
 * its currency, and the start time.
 */
public class BoostAdapter extends RecyclerView.Adapter<BoostAdapter.BoostViewHolder> {

    private final Context context;
    private final List<Boost> boosts;

    public BoostAdapter(Context context, List<Boost> boosts) {
        this.context = context;
        this.boosts = boosts;
    }

    @Override
    public BoostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are given in dp and scaled by the screen density; at density 2.0 the padding is 20
        // px, the corner radius 16 px and the end margin 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (10 * density);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFF3C4);
        background.setCornerRadius(8 * density);
        card.setBackground(background);
        // Wrap-content in both directions lets each card be as wide as its longest text line in
        // the strip.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd((int) (8 * density));
        card.setLayoutParams(params);

        TextView region = new TextView(context);
        region.setTypeface(region.getTypeface(), Typeface.BOLD);
        card.addView(region);
        TextView value = new TextView(context);
        value.setTextSize(16);
        card.addView(value);
        TextView time = new TextView(context);
        time.setTextSize(12);
        card.addView(time);
        return new BoostViewHolder(card, region, value, time);
    }

    @Override
    public void onBindViewHolder(BoostViewHolder holder, int position) {
        Boost boost = boosts.get(position);
        holder.region.setText(boost.getRegionName());
        // Currency and value are joined with one space, so LKR and 150 show as "LKR 150".
        holder.value.setText(boost.getCurrency() + " " + boost.getValue());
        holder.time.setText(boost.getStartTime());
    }

    @Override
    public int getItemCount() {
        return boosts.size();
    }

    static class BoostViewHolder extends RecyclerView.ViewHolder {
        final TextView region;
        final TextView value;
        final TextView time;

        /**
         * The holder keeps the three text views made with the card, so binding never has to search
         * for them.
         */
        BoostViewHolder(LinearLayout card, TextView region, TextView value, TextView time) {
            super(card);
            this.region = region;
            this.value = value;
            this.time = time;
        }
    }
}
