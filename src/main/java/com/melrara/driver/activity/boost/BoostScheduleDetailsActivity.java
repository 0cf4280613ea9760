/*
 * Shows one boost in detail. The BoostTile arrives as the serializable extra "BOOST_ITEM" built by
 * createIntent. The screen shows the boost's amount and time range, plus a map with the driver's
 * last known position and the boost zone polygon. The reminder button schedules an AlarmManager
 * wakeup that opens BoostAlarmReceiverActivity with the title and time range. The navigate button
 * finds the point on the zone's edges nearest to the current location and opens navigation to it.
 * The tile field is set in onCreate and read later by the button handlers and the map-loaded
 * callback. The map field stays null until getMapAsync delivers a map.
 */
package com.melrara.driver.activity.boost;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.maps.android.PolyUtil;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.model.BoostTile;
import com.melrara.driver.repository.model.SerialLatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.android.gms.maps.model.PolygonOptions;

import analytics.AnalyticsTracker;
import location.LocationProvider;
import geo.LocationData;

public class BoostScheduleDetailsActivity extends BaseActivity {

    /**
     * Assigned from the intent in onCreate. The click handlers and map callbacks read it later.
     */
    private BoostTile tile;

    /**
     * Stays null until onMapReady runs. setupMap only requests a map while this is still null.
     */
    private GoogleMap map;

    public static Intent createIntent(Context context, BoostTile item) {

        Intent intent = new Intent(context, BoostScheduleDetailsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a caller outside an activity context start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stored as a Serializable extra and read back with getSerializableExtra, so BoostTile has
        // to be serializable.
        intent.putExtra("BOOST_ITEM", item);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_boost_schedule_details);
        Intent data = getIntent();
        if (data != null) {

            tile = (BoostTile) data.getSerializableExtra("BOOST_ITEM");

            TextView txtBoostTitle = (TextView) findViewById(R.id.txt_boost_details_title);
            TextView txtBoostAmount = (TextView) findViewById(R.id.txt_boost_details_amount);
            TextView txtBoostTime = (TextView) findViewById(R.id.txt_boost_details_time);
            TextView txtBoostDate = (TextView) findViewById(R.id.txt_boost_details_date);

            ImageView imgClose = (ImageView) findViewById(R.id.boost_details_close);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


            txtBoostTitle.setText(tile.getTitle());

            String amountText = "";
            // Same peak-type rule as the list rows, in upper case. "F" shows amount and currency;
            // anything else shows a multiplier such as "2X BOOST".
            if (tile.getPeakType().equals("F")) {
                amountText = tile.getPeakAmount() + " " + tile.getCurrency() + " BOOST";

            } else {
                amountText = tile.getPeakAmount() + "X BOOST";
            }
            txtBoostAmount.setText(amountText);
            String tempDate = "";
            // Shows only times when start and end fall on the same day, and full dates and times
            // otherwise.
            if (isSameDay(tile.getFromTime(), tile.getToTime())) {
                tempDate = formatTime(tile.getFromTime()) + " - " + formatTime(tile.getToTime());

            } else {
                tempDate = formatDateTime(tile.getFromTime()) + " - " + formatDateTime(tile.getToTime());
            }
            txtBoostTime.setText(tempDate);
            Log.i("BOOSTPR", "" + tile.getFromTime());
            Log.i("BOOSTPR", "" + formatLongDate(tile.getFromTime()));
            txtBoostDate.setText(formatLongDate(tile.getFromTime()));

            LocationData c = LocationProvider.getLastLocation(this);

            if (c != null) {

                // The map is set up unless both coordinates are zero. Otherwise the
                // fragment gets no marker or zone.
                if (c.latitude != 0 || c.longitude != 0) {

                    LatLng currentLatLng = new LatLng(c.latitude, c.longitude);
                    setupMap(currentLatLng);
                }
            }


            MaterialButton btnSchedule = (MaterialButton) findViewById(R.id.boost_details_set_reminder);
            btnSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AnalyticsTracker tracker = new AnalyticsTracker(BoostScheduleDetailsActivity.this);
                    // Logs the analytics event before the reminder is scheduled and the screen
                    // closes.
                    tracker.logEvent("BOOST_SET_REMINDER");
                    setReminder();
                }
            });

            MaterialButton btnNavigate = (MaterialButton) findViewById(R.id.boost_details_navigate);
            btnNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AnalyticsTracker tracker = new AnalyticsTracker(BoostScheduleDetailsActivity.this);
                    tracker.logEvent("BOOST_NAVIGATE");

                    List<LatLng> hexagonLatLng = new ArrayList<>();
                    // The loop condition checks for a null hexagon, so a tile with no hexagon
                    // gives an empty list and the toast branch below.
                    for (int i = 0; tile.getHexagon() != null && i < tile.getHexagon().size(); i++) {
                        hexagonLatLng.add(new LatLng(tile.getHexagon().get(i).getLat(), tile.getHexagon().get(i).getLng()));
                    }

                    LocationData locationData = LocationProvider.getLastLocation(BoostScheduleDetailsActivity.this);

                    // Navigation needs a location other than 0,0 and at least one
                    // hexagon vertex. Otherwise a toast is shown instead.
                    if (locationData != null && (locationData.latitude != 0 || locationData.longitude != 0) && hexagonLatLng.size() > 0) {

                        LatLng currentLocation = new LatLng(locationData.latitude, locationData.longitude);

                        // Navigation targets the nearest point on the zone boundary, not the
                        // driver's own position.
                        LatLng nearestPoint = nearestPointOnPolygon(currentLocation, hexagonLatLng);

                        openNavigationWithOverlayCheck(nearestPoint.latitude, nearestPoint.longitude);

                    } else {

                        showToast("Location Issue", Toast.LENGTH_LONG);
                    }

                }
            });


        }


    }

    private void setReminder() {


        // Carries the title and the formatted time range under the extra keys that
        // BoostAlarmReceiverActivity reads.
        Intent intent = new Intent(this, BoostAlarmReceiverActivity.class);
        intent.putExtra("boost_title", tile.getTitle());
        intent.putExtra("boost_des", "" + formatTimeRange(tile));

        // Uses the fixed request code 12345 with FLAG_CANCEL_CURRENT. Each new reminder cancels
        // any pending one for the same activity, so only the most recently set reminder stays
        // scheduled.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 12345, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // a boost that has already started fires the alarm shortly after
        if (System.currentTimeMillis() > tile.getFromTime()) {
            // Fires 2000 ms from now.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, pendingIntent);
        } else {

            // RTC_WAKEUP takes a wall-clock time in epoch milliseconds and wakes the device, so
            // the alarm opens the alert at the boost start time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, tile.getFromTime(), pendingIntent);
        }

        showToast("" + getResources().getString(R.string.boost_reminder_set), Toast.LENGTH_LONG);
        // The screen closes once the reminder is scheduled.
        finish();
    }

    /**
     * Uses the same same-day rule as the time line in onCreate, and gives the alert's description
     * text.
     */
    private String formatTimeRange(BoostTile boostTile) {

        String tempDate = "";

        if (isSameDay(boostTile.getFromTime(), boostTile.getToTime())) {
            tempDate = formatTime(boostTile.getFromTime()) + " - " + formatTime(boostTile.getToTime());

        } else {
            tempDate = formatDateTime(boostTile.getFromTime()) + " - " + formatDateTime(boostTile.getToTime());
        }

        return tempDate;
    }

    /**
     * True only when day-of-year and year both match in the default time zone.
     */
    private boolean isSameDay(long fromTime, long endTime) {

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTimeInMillis(fromTime);
        cal2.setTimeInMillis(endTime);

        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);

    }

    /**
     * Asks for the map once. After it is ready, adds the driver marker and the zone polygon, and
     * fits the camera to the zone.
     */
    private void setupMap(LatLng location) {

        if (map == null) {


            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById((R.id.boost_details_map_fragment));
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    map = mMap;

                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    try {
                        // setMyLocationEnabled throws SecurityException without location
                        // permission. Catching it lets the rest of the map setup continue without
                        // the my-location layer.
                        map.setMyLocationEnabled(true);
                    } catch (SecurityException e) {

                    }

                    map.getUiSettings().setZoomControlsEnabled(false);
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.getUiSettings().setAllGesturesEnabled(true);
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                    map.getUiSettings().setZoomGesturesEnabled(true);

                    // Waits for the map to finish loading before adding overlays and moving the
                    // camera.
                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            if (location != null) {

                                MarkerOptions options = new MarkerOptions();
                                options.position(location);


                                // A hue of 120 gives a green default marker.
                                options.icon(
                                        BitmapDescriptorFactory.defaultMarker(120.0F));


                                map.addMarker(options);

                                if (tile.getHexagon() != null && !tile.getHexagon().isEmpty()) {


                                    List<LatLng> hexagonLatLng = new ArrayList<>();
                                    for (int i = 0; i < tile.getHexagon().size(); i++) {
                                        hexagonLatLng.add(new LatLng(tile.getHexagon().get(i).getLat(), tile.getHexagon().get(i).getLng()));
                                    }

                                    // A stroke colour of 0 is fully transparent, so only the fill
                                    // from the tile's colour code is visible. Color.parseColor
                                    // accepts forms such as "#RRGGBB" and "#AARRGGBB".
                                    PolygonOptions polygonOptions = new PolygonOptions()
                                            .clickable(true)
                                            .strokeColor(0)
                                            .fillColor(Color.parseColor(tile.getColorCode()));

                                    polygonOptions.addAll(hexagonLatLng);
                                    map.addPolygon(polygonOptions);

                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                                    for (int i = 0; i < hexagonLatLng.size(); i++) {
                                        builder.include(hexagonLatLng.get(i));
                                    }
                                    LatLngBounds bounds = builder.build();

                                    int padding = 20;
                                    // Fits the camera to the box around all hexagon vertices, with
                                    // a 20-pixel margin.
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                    map.moveCamera(cu);
                                }
                            } else {


                                // With no location, the camera is fitted to a fixed box given by
                                // these four corners.
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));
                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));

                                LatLngBounds bounds = builder.build();

                                int padding = 20;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                map.moveCamera(cu);


                            }
                        }
                    });

                    if (map == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Walks every edge, including the closing edge from the last vertex back to the first. It
     * keeps the projection onto whichever edge has the smallest PolyUtil.distanceToLine, with -1
     * meaning no edge has been measured yet. A null input returns destination unchanged, and so
     * does an empty polygon. A single vertex forms an edge to itself and returns that vertex.
     */
    private LatLng nearestPointOnPolygon(LatLng destination, List<LatLng> polygon) {
        if (destination == null || polygon == null) return destination;

        LatLng nearestLatLng = destination;
        // nearest point on the polygon's edges to the given point
        double minDistance = -1.0;
        for (int i = 0; i < polygon.size(); i++) {
            LatLng startPoint = polygon.get(i);
            LatLng endPoint;
            // The last vertex pairs with the first to close the polygon.
            if (i + 1 >= polygon.size()) {
                endPoint = polygon.get(0);
            } else {
                endPoint = polygon.get(i + 1);
            }
            double tempDistance = PolyUtil.distanceToLine(destination, startPoint, endPoint);
            if (minDistance == -1.0 || tempDistance < minDistance) {
                minDistance = tempDistance;
                nearestLatLng = projectOntoSegment(destination, startPoint, endPoint);
            }

        }
        return nearestLatLng;
    }

    // projects p onto the segment a-b, clamped to its end points
    private LatLng projectOntoSegment(LatLng p, LatLng a, LatLng b) {
        // Equal end points would make the denominator below zero, so this case returns a directly.
        if (a.equals(b)) return a;

        // Computes ratio = ((p − a) · (b − a)) / |b − a|², treating latitude and longitude as flat
        // coordinates in radians. For example, a = (0,0), b = (0,2) and p = (1,1) give (0 + 2) / 4
        // = 0.5. The radian scale cancels in the ratio, so it can be applied to degrees below.
        double aX = Math.toRadians(p.latitude);
        double aY = Math.toRadians(p.longitude);
        double bX = Math.toRadians(a.latitude);
        double bY = Math.toRadians(a.longitude);
        double cX = Math.toRadians(b.latitude);
        double cY = Math.toRadians(b.longitude);
        double aprimeX = bX;
        double aprimeY = bY;
        double bprimeX = (cX - aprimeX);
        double bprimeY = (cY - aprimeY);
        double pprimeX = (aX - aprimeX);
        double pprimeY = (aY - aprimeY);
        double ratio = (((pprimeX * bprimeX) + (pprimeY * bprimeY))
                / ((bprimeX * bprimeX) + (bprimeY * bprimeY)));


        // A ratio outside 0 to 1 means the foot of the perpendicular falls beyond the segment, so
        // the nearer end point is returned instead.
        if (ratio <= 0) {
            return a;
        } else if (ratio >= 1) {
            return b;
        } else {
            // Interpolates in degrees. With the example ratio of 0.5, this gives (0, 1).
            return new LatLng(a.latitude + ratio * (b.latitude - a.latitude), a.longitude + ratio * (b.longitude - a.longitude));
        }
    }

    /**
     * Unlike the list screen's helpers, these formatters use the default locale.
     */
    private String formatTime(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);

        return DateFormat.format("hh:mm aa", cal).toString();
    }

    private String formatDateTime(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);

        return DateFormat.format("dd-MM-yyyy hh:mm aa", cal).toString();
    }

    private String formatLongDate(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);

        return DateFormat.format("EEE, d MMM yyyy", cal).toString();
    }

}
