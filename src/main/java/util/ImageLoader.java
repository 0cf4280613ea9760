package util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads remote images (profile pictures, loyalty goal icons) into image views through Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, Uri uri, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(uri).into(imageView);
    }
}
