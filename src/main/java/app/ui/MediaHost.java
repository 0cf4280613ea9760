package app.ui;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A screen that shows a media item. IMAGE_LOADER puts the image at a URL into a view.
 */
public interface MediaHost {

    interface ImageLoader {
        void load(String url, ImageView imageView);
    }

    ImageLoader IMAGE_LOADER = new ImageLoader() {
        @Override
        public void load(String url, ImageView imageView) {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    };
}
