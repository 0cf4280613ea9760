package app.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Result of a QR image load. The flag tells whether the image is the Alipay QR.
 */
public interface ImageCallback {

    /**
     * Called before the request goes out.
     */
    default void showLoading() {
    }

    void onImageLoaded(Bitmap bitmap, ImageView imageView, boolean launchedAlipay);

    void onImageError(String message, boolean launchedAlipay);
}
