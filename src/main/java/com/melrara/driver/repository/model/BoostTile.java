package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A scheduled boost area: when it runs (from / to, given as "date time" text and kept as epoch
 * millis in the device's time zone, 0 when the text does not parse), the boost amount and its
 * type ("F" a flat amount in the currency, otherwise a multiplier), the colour of the area, the
 * area outline and the boost's name. showdate marks the first tile of a day in the schedule list.
 */
@Keep
public class BoostTile implements Serializable {

    private long fromTime;
    private long toTime;
    private double peakAmount;
    private String peakType;
    private String colorCode;
    private String currency;
    private int category;
    private ArrayList<SerialLatLng> hexagon;
    private String title;
    private boolean showdate;

    public BoostTile(String fromTime, String toTime, double peakAmount, String peakType, String colorCode,
                     String currency, int category, ArrayList<SerialLatLng> hexagon, String title) {
        this.fromTime = parseTime(fromTime);
        this.toTime = parseTime(toTime);
        this.peakAmount = peakAmount;
        this.peakType = peakType;
        this.colorCode = colorCode;
        this.currency = currency;
        this.category = category;
        this.hexagon = hexagon;
        this.title = title;
    }

    private static long parseTime(String dateTime) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(dateTime).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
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

    public ArrayList<SerialLatLng> getHexagon() {
        return hexagon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowdate() {
        return showdate;
    }

    public void setShowdate(boolean showdate) {
        this.showdate = showdate;
    }
}
