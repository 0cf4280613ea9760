/*
 * Shows a sample of each FontItem from the given list in a row inflated from the caller's layout.
 * Binding applies the item's typeface with its style, size, letter spacing and caps to the title,
 * then sets the description as plain text.
 */
package adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.FontItem;

import java.util.List;

/**
 * One row per text style of the type scale: the style's title drawn in its own typeface, size,
 * letter spacing and caps, with its description below.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private final List<FontItem> items;
    private final int layoutResId;
    private final Context context;

    public FontAdapter(List<FontItem> items, int layoutResId, Context context) {
        this.items = items;
        this.layoutResId = layoutResId;
        this.context = context;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        FontItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        // Every style property is set on each bind, so a recycled row does not keep the look of
        // the item it showed before.
        holder.titleText.setTypeface(item.getTypeface(), item.getStyle());
        // The size is read as sp, so it follows the user's system font scale.
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getSize());
        // Letter spacing is in ems, as TextView defines it; 0.1 adds a tenth of the text size
        // between letters.
        holder.titleText.setLetterSpacing(item.getLetterSpacing());
        holder.titleText.setAllCaps(item.isAllCaps());
        holder.descriptionText.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView descriptionText;

        FontViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.font_title_tv);
            descriptionText = itemView.findViewById(R.id.font_description_tv);
        }
    }
}
