package app.holder;

import android.graphics.Typeface;

/**
 * Typeface and size (in sp) for a text view; a null typeface or a size of 0 leaves that part as
 * the view has it.
 */
public class TextStyle {

    final Typeface typeface;
    final float textSizeSp;

    public TextStyle(Typeface typeface, float textSizeSp) {
        this.typeface = typeface;
        this.textSizeSp = textSizeSp;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getTextSizeSp() {
        return textSizeSp;
    }
}
