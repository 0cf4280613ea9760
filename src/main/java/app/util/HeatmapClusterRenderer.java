/*
 * Draws heat-map markers for DriverState items on a Google Map cluster layer by turning each
 * cluster or single item into a bitmap tile. For a cluster, the item with the largest amount
 * supplies the values passed to createTileBitmap; a single item passes its own values.
 * createTileBitmap inflates a tile layout, fills in the currency and amount text and an optional
 * tint, and then draws the view into a bitmap that becomes the marker icon. The before-render
 * callbacks set the icon on MarkerOptions for new markers. The update callbacks replace the icon
 * on existing markers, and two of them discard any exception.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.melrara.driver.byod.R;

public class HeatmapClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<DriverState> {
    private Context context;
    private com.google.maps.android.ui.IconGenerator iconGenerator;
    private com.google.android.gms.maps.GoogleMap map;

    /**
     * Items whose getPeakType() equals "MUL" show a rounded multiplier such as "3X". Any other value shows a
     * rounded number.
     */
    private String TYPE_PERCENTAGE = "MUL";
    private String TYPE_FLAT = "FLA";



    /**
     * The type argument is only logged; rendering then behaves the same as with the three-argument
     * constructor.
     */
    public HeatmapClusterRenderer(Context context, com.google.android.gms.maps.GoogleMap map, com.google.maps.android.clustering.ClusterManager<DriverState> clusterManager, String type) {
        super(context, map, clusterManager);
        this.context = context;
        Log.i("CLUSTER_NOW" , "this.type " + type );

        this.map  = map;
        iconGenerator = new com.google.maps.android.ui.IconGenerator(context);
    }
    public HeatmapClusterRenderer(Context context, com.google.android.gms.maps.GoogleMap map, com.google.maps.android.clustering.ClusterManager<DriverState> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        this.map  = map;
        iconGenerator = new com.google.maps.android.ui.IconGenerator(context);
    }


    /**
     * Only currency, multi and stroke reach the tile: multi becomes the amount text, currency
     * becomes the "+code" label, and a non-empty stroke tints the card.
     */
    private Bitmap createTileBitmap(String content, String type, String currency, String multi, String stroke){
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view =mInflater.inflate(R.layout.heatmap_new_heat_tile, null);
        LinearLayout layout = view.findViewById(R.id.lay_all);
        CardView cardView = view.findViewById(R.id.card_inside);

        // stroke must be a color string that Color.parseColor accepts; otherwise it throws
        // IllegalArgumentException, which only the update callbacks catch.
        if(!stroke.equals("")){
            cardView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(stroke)));
        }

        TextView txtAmount = view.findViewById(R.id.txt_amount);
        TextView txtCur = view.findViewById(R.id.txt_cur);
        String hCurrency = "LKR";
        String cDis= currency;
        // An empty currency falls back to "LKR", so the label reads "+LKR".
        if(currency.equals("")){
            txtCur.setText("+"+hCurrency);
        }else{
            txtCur.setText("+"+cDis);
        }
        txtAmount.setText(multi);
        // The detached view is measured with no size limit and laid out at its natural size before
        // drawing, because an inflated view that was never attached has no size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap uses the inner lay_all layout's measured size, which is known only after the
        // measure call above.
        Bitmap returnedBitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = view.getBackground();
        if (drawable != null)
        {
            drawable.draw(canvas);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    protected void onBeforeClusterRendered(com.google.maps.android.clustering.Cluster<DriverState> cluster, com.google.android.gms.maps.model.MarkerOptions markerOptions) {

        // The item with the largest getAmount() supplies getCurrency(), getColorCode() and getPeakType(), and ties keep the first. If no
        // getAmount() is above 0, type stays "" and the tile shows "+LKR" with 0.
        double max = 0;
        String currency = "LKR";
        String type = "";
        String hexBg = "";
        for (DriverState heat : cluster.getItems()) {
            if( heat.getAmount() > max) {
                max = heat.getAmount();
                currency = heat.getCurrency();
                hexBg = heat.getColorCode();
                type = heat.getPeakType();

            }
        }

        // Example: a largest amount of 2.6 with type "MUL" rounds to 3 and shows "3X"; a largest
        // amount of 150.456 with any other type shows "150".
        if(type.equals(TYPE_PERCENTAGE)){
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createTileBitmap( (int) Math.round(max)+"X", type, currency , (int) Math.round(max)+"X",hexBg)));
        }else{
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createTileBitmap(currency +"\n"+String.format("%.2f", max), type, currency , (int)Math.round(max)+"",hexBg)));
        }

    }

    /**
     * Same selection and labels as onBeforeClusterRendered, but it sets the icon on an existing
     * marker.
     */
    @Override
    protected void onClusterUpdated(com.google.maps.android.clustering.Cluster<DriverState> cluster, com.google.android.gms.maps.model.Marker marker) {
        double max = 0;
        String currency = "LKR";
        String type = "";
        String hexBg = "";

        for (DriverState heat : cluster.getItems()) {
            if( heat.getAmount() > max ) {
                max = heat.getAmount();
                currency = heat.getCurrency();
                hexBg = heat.getColorCode();
                type = heat.getPeakType();
            }
        }

        // Any failure here, such as a bad color string, is discarded, and the marker keeps its
        // previous icon.
        try {
            Log.i("CLUSTER_NOW" , "type " + type );
            Log.i("CLUSTER_NOW" , "TYPE_PERCENTAGE " + TYPE_PERCENTAGE );

            if(type.equals(TYPE_PERCENTAGE)) {
                marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createTileBitmap( (int) Math.round(max)+"X", type,currency , (int) Math.round(max)+"X",hexBg)));
            }else{
                marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createTileBitmap( currency +"\n"+String.format("%.2f", max), type, currency , (int) Math.round(max)+"",hexBg)));
            }

        }catch (Exception e){

        }

    }

    /**
     * Single items follow the same rules as clusters but use their own values. getPeakType() must not be
     * null here, and exceptions are not caught.
     */
    @Override
    protected void onBeforeClusterItemRendered(DriverState driverState, com.google.android.gms.maps.model.MarkerOptions markerOptions) {
        Log.i("CLUSTER_NOW" , "item.getPeakType() " + driverState.getPeakType() );
        Log.i("CLUSTER_NOW" , "TYPE_PERCENTAGE " + TYPE_PERCENTAGE );
        if(driverState.getPeakType().equals(TYPE_PERCENTAGE)) {
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createTileBitmap( (int) Math.round(driverState.getAmount()) + "X", driverState.getPeakType(),driverState.getCurrency() , (int) Math.round(driverState.getAmount())+"X",driverState.getColorCode())));
        }else{
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createTileBitmap( driverState.getCurrency()+"\n"+String.format("%.2f", driverState.getAmount()),  driverState.getPeakType(), driverState.getCurrency(), (int) Math.round(driverState.getAmount())+"",driverState.getColorCode())));
        }
    }

    /**
     * Single-item version of onClusterUpdated: it uses the item's own values and discards
     * exceptions, so a failure leaves the old icon in place.
     */
    @Override
    protected void onClusterItemUpdated(DriverState item, com.google.android.gms.maps.model.Marker marker) {
        try {
            Log.i("CLUSTER_NOW" , "item.getPeakType() " + item.getPeakType() );
            Log.i("CLUSTER_NOW" , "TYPE_PERCENTAGE " + TYPE_PERCENTAGE );
            if(item.getPeakType().equals(TYPE_PERCENTAGE)) {
                marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createTileBitmap( (int)Math.round(item.getAmount()) + "X",item.getPeakType(), item.getCurrency() ,(int) Math.round(item.getAmount())+"X",item.getColorCode())));
            }else {
                marker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createTileBitmap( item.getCurrency() + "\n" + String.format("%.2f", item.getAmount()) , item.getPeakType() , item.getCurrency()  , (int) Math.round(item.getAmount()) + "", item.getColorCode())));
            }
        }catch (Exception e){

        }
    }

}
