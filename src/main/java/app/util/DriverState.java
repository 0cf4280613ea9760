package app.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A heat-map peak tile as a map cluster item: its centre, the peak amount, the peak type ("MUL"
 * multiplier or "FLA" flat amount), the currency and the tile's colour code.
 */
public class DriverState implements ClusterItem {

    private final LatLng position;
    private final double amount;
    private final String peakType;
    private final String currency;
    private final String colorCode;

    public DriverState(double latitude, double longitude, double amount, String peakType, String currency) {
        this(latitude, longitude, amount, peakType, currency, "");
    }

    public DriverState(double latitude, double longitude, double amount, String peakType, String currency, String colorCode) {
        this.position = new LatLng(latitude, longitude);
        this.amount = amount;
        this.peakType = peakType == null ? "" : peakType;
        this.currency = currency == null ? "" : currency;
        this.colorCode = colorCode == null ? "" : colorCode;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return peakType;
    }

    @Override
    public String getSnippet() {
        return currency + " " + amount;
    }

    public Float getZIndex() {
        return null;
    }

    /**
     * Colour code of the tile ("" when none was given).
     */
    public String getColorCode() {
        return colorCode;
    }

    /**
     * Currency of the peak amount.
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Peak amount.
     */
    public double getAmount() {
        return amount;
    }

    /**
     * Peak type.
     */
    public String getPeakType() {
        return peakType;
    }
}
