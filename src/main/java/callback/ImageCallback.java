package callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Result of a QR image load for the screens that react through their own hooks: the start of the
 * load reaches onStart and onLoading, a failure reaches onError, onFailure and onLoadFailed (with
 * the message and whether it was the Alipay QR), and the loaded image reaches onSuccess. Each
 * screen overrides the hooks it uses; the others do nothing.
 */
public interface ImageCallback extends app.callback.ImageCallback {

    @Override
    default void showLoading() {
        onStart();
        onLoading();
    }

    @Override
    default void onImageLoaded(Bitmap bitmap, ImageView imageView, boolean launchedAlipay) {
        onSuccess(bitmap, imageView, launchedAlipay);
    }

    @Override
    default void onImageError(String message, boolean launchedAlipay) {
        onError(message, launchedAlipay);
        onFailure(message, launchedAlipay);
        onLoadFailed(message, launchedAlipay);
    }

    default void onStart() {
    }

    default void onLoading() {
    }

    default void onSuccess(Bitmap bitmap, ImageView imageView, boolean launchedAlipay) {
    }

    default void onError(String message, boolean launchedAlipay) {
    }

    default void onFailure(String message, boolean launchedAlipay) {
    }

    default void onLoadFailed(String message, boolean launchedAlipay) {
    }
}
