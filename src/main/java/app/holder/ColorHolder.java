package app.holder;

import android.content.Context;

/**
 * A color given as a value.
 */
public class ColorHolder {

    private final int color;

    public ColorHolder(int color) {
        this.color = color;
    }

    public int color(Context context) {
        return color;
    }
}
