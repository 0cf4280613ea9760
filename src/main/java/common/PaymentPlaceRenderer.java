package common;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.melrara.driver.R;

import app.util.ContextDrawables;
import jb.PlaceItem;

/**
 * Draws each payment place as the payment-place pin, titled with its name and with its address
 * as the snippet; nearby places are grouped into the default cluster bubble.
 */
public class PaymentPlaceRenderer extends DefaultClusterRenderer<PlaceItem> {

    private final Context context;

    public PaymentPlaceRenderer(Context context, GoogleMap map, ClusterManager<PlaceItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(PlaceItem item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ContextDrawables.getBitmap(context, R.drawable.ic_pay_place_new)))
                .title(item.getName())
                .snippet(item.getAddress());
    }
}
