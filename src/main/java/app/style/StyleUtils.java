/*
 * Copies the style's typeface and its size in scaled pixels onto the view, skipping whichever is
 * unset; a null style or a null view leaves everything unchanged.
 */
package app.style;

import android.util.TypedValue;
import android.widget.TextView;

import app.holder.TextStyle;

/**
 * Applies a text style to a text view.
 */
public class StyleUtils {

    public static void applyStyle(TextStyle style, TextView view) {
        if (style == null || view == null) {
            return;
        }
        if (style.getTypeface() != null) {
            view.setTypeface(style.getTypeface());
        }
        if (style.getTextSizeSp() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSizeSp());
        }
    }
}
