/*
 * Shows banner images in a RecyclerView. Each item is an ImageView built in code and sized against
 * the screen, and Glide fills it from the URL at its position in the list passed to the
 * constructor.
 */
package app.driver.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Horizontal strip of featured banner images, one image URL per item.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    private List<String> bannerImages;

    public BannerAdapter(List<String> bannerImages) {
        this.bannerImages = bannerImages;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // The width is 85% of the screen width, so on a 1080 px wide screen each image is 918 px
        // wide.
        int width = (int) (parent.getResources().getDisplayMetrics().widthPixels * 0.85f);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        // This is 8dp converted to pixels and used on every side; at density 3.0 it is 24 px.
        int margin = (int) (8 * parent.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        // Glide loads into the recycled ImageView and replaces whatever it showed for an earlier
        // position.
        Glide.with(holder.imageView.getContext())
                .load(bannerImages.get(position))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return bannerImages.size();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        BannerViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
