package app.style;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.holder.ColorHolder;

/**
 * Picks a color: the given holder's color when there is one, else the theme's value of attr,
 * else the color resource fallbackRes.
 */
public class ColorUtils {

    public static int resolve(ColorHolder holder, Context context, int attr, int fallbackRes) {
        if (holder != null) {
            return holder.color(context);
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            }
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        }
        return ContextCompat.getColor(context, fallbackRes);
    }
}
