/*
 * Replaces the cluster library's default markers with text bubbles drawn by one shared
 * IconGenerator. A single item shows its own label, and a cluster shows the label of its member
 * with the largest amount. label sets the bubble colour from the item's colour code and picks a
 * multiplier or currency format by peak type.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.Locale;

/**
 * Draws zone peak tiles (those that are neither flat nor multiplier peaks of category 2) as small
 * labels: "2X" for a multiplier, "+LKR 50" for an amount. A cluster shows its highest peak.
 */
public class ZonePeakRenderer extends DefaultClusterRenderer<DriverState> {

    private static final String TYPE_PERCENTAGE = "MUL";
    private final IconGenerator iconGenerator;

    public ZonePeakRenderer(Context context, GoogleMap map, ClusterManager<DriverState> clusterManager) {
        super(context, map, clusterManager);
        iconGenerator = new IconGenerator(context);
    }

    @Override
    protected void onBeforeClusterItemRendered(DriverState item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(label(item))))
                .anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<DriverState> cluster, MarkerOptions markerOptions) {
        // Keeps the first of equal amounts, since only a strictly larger amount replaces it; an
        // empty cluster leaves the marker options untouched.
        DriverState highest = null;
        for (DriverState item : cluster.getItems()) {
            if (highest == null || item.getAmount() > highest.getAmount()) {
                highest = item;
            }
        }
        if (highest != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(label(highest))))
                    .anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
        }
    }

    private String label(DriverState item) {
        // The generator is shared across items, so resetting the style first keeps a previous
        // item's colour from carrying over when this item has no colour code or one that will not
        // parse.
        iconGenerator.setStyle(IconGenerator.STYLE_DEFAULT);
        if (!item.getColorCode().isEmpty()) {
            try {
                iconGenerator.setColor(Color.parseColor(item.getColorCode()));
            } catch (IllegalArgumentException ignored) {
                // an unknown colour keeps the generator's default background
            }
        }
        // A MUL amount is rounded to a whole multiplier, so 2.4 gives "2X". Any other type gets a
        // plus sign, a currency (LKR when empty) and the amount with no decimals in US digits, so
        // 49.6 gives "+LKR 50".
        if (TYPE_PERCENTAGE.equals(item.getPeakType())) {
            return Math.round(item.getAmount()) + "X";
        }
        String currency = item.getCurrency().isEmpty() ? "LKR" : item.getCurrency();
        return "+" + currency + " " + String.format(Locale.US, "%.0f", item.getAmount());
    }
}
