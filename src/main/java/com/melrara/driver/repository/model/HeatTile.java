package com.melrara.driver.repository.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A demand (heatmap) tile of the map: its outline, colour, the peak amount and type ("FLA" flat
 * * amount in the currency, "MUL" a multiplier) and its category (1 boost, 2 heat, ...). A tile
 * built without a currency keeps a null currency.
 */
public class HeatTile {

    private double peakAmount;
    private String peakType;
    private String colorCode;
    private String currency;
    private int category;
    private ArrayList<LatLng> hexagon;

    public HeatTile(double peakAmount, String peakType, String colorCode, String currency, int category, ArrayList<LatLng> hexagon) {
        this.peakAmount = peakAmount;
        this.peakType = peakType;
        this.colorCode = colorCode;
        this.currency = currency;
        this.category = category;
        this.hexagon = hexagon;
    }

    public HeatTile(double peakAmount, String peakType, String colorCode, ArrayList<LatLng> hexagon, int category) {
        this.peakAmount = peakAmount;
        this.peakType = peakType;
        this.colorCode = colorCode;
        this.hexagon = hexagon;
        this.category = category;
    }

    public double getPeakAmount() {
        return peakAmount;
    }

    public String getPeakType() {
        return peakType;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getCurrency() {
        return currency;
    }

    public int getCategory() {
        return category;
    }

    public ArrayList<LatLng> getHexagon() {
        return hexagon;
    }
}
