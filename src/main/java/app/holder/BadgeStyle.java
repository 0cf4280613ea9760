package app.holder;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Look of a drawer badge: a rounded pill in the item's text color with white text.
 */
public class BadgeStyle {

    private static final int PADDING_DP = 6;
    private static final int CORNER_DP = 12;

    public BadgeStyle() {
    }

    /**
     * Styles badge; colors gives the pill's color for the badge's current state.
     */
    public void apply(TextView badge, ColorStateList colors) {
        float density = badge.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(CORNER_DP * density);
        background.setColor(colors);
        badge.setBackground(background);
        badge.setTextColor(0xFFFFFFFF);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = Math.round(PADDING_DP * density);
        badge.setPadding(padding, padding / 3, padding, padding / 3);
    }
}
