/*
 * Applies a bundled medium or regular Noto Sans font to every TextView in the given array. Each
 * call loads the typeface from assets again, and createFromAsset throws if the asset path is not
 * found.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    public static void applyMediumFont(Context context, TextView[] views) {
        Typeface font = Typeface.createFromAsset(context.getAssets() ,"fonts/NotoSansMedium.ttf");
        for(TextView view : views) {
            view.setTypeface(font);
        }
    }

    public static void applyRegularFont(Context context, TextView[] views) {
        Typeface font = Typeface.createFromAsset(context.getAssets() ,"fonts/notosansregular.ttf");
        for(TextView view : views) {
            view.setTypeface(font);
        }
    }
}
