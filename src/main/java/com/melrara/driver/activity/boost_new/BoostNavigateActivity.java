package com.melrara.driver.activity.boost_new;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import geo.LocationData;
import location.LocationProvider;

/**
 * Starts navigation to the boost area given under "poly". The screen stays open, because without
 * the overlay permission BaseActivity first sends the driver to the settings screen and resumes
 * navigation from onActivityResult; its button starts navigation again. The area is read from JSON
 * (a list of [longitude, latitude] pairs or of lat/lng objects, or a GeoJSON polygon) or from an
 * encoded polyline. The target is the point of the area's outline nearest to the driver.
 */
public class BoostNavigateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_navigate);

        Object poly = getIntent().getExtras() != null ? getIntent().getExtras().get("poly") : null;
        List<LatLng> area = parseArea(poly == null ? "" : String.valueOf(poly));
        LocationData location = LocationProvider.getLastLocation(this);

        if (area.isEmpty() || location == null || (location.latitude == 0 && location.longitude == 0)) {
            Toast.makeText(this, "Location Issue", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        LatLng current = new LatLng(location.latitude, location.longitude);
        final LatLng target = nearestPoint(current, area);

        ImageView closeIv = findViewById(R.id.boost_navigate_close);
        MaterialButton navigateBtn = findViewById(R.id.boost_navigate_again);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavigationWithOverlayCheck(target.latitude, target.longitude);
            }
        });

        openNavigationWithOverlayCheck(target.latitude, target.longitude);
    }

    private List<LatLng> parseArea(String text) {
        List<LatLng> points = new ArrayList<>();
        String value = text.trim();
        try {
            if (value.startsWith("{")) {
                JSONObject geo = new JSONObject(value);
                JSONArray coordinates = geo.getJSONArray("coordinates");
                // A polygon nests its outer ring one level deeper than a line.
                if (coordinates.length() > 0 && coordinates.getJSONArray(0).opt(0) instanceof JSONArray) {
                    coordinates = coordinates.getJSONArray(0);
                }
                addPairs(coordinates, points);
            } else if (value.startsWith("[")) {
                addPairs(new JSONArray(value), points);
            } else if (!value.isEmpty()) {
                points.addAll(PolyUtil.decode(value));
            }
        } catch (Exception e) {
            points.clear();
        }
        return points;
    }

    private void addPairs(JSONArray array, List<LatLng> points) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            if (item instanceof JSONArray) {
                // GeoJSON order: longitude first.
                JSONArray pair = (JSONArray) item;
                points.add(new LatLng(pair.getDouble(1), pair.getDouble(0)));
            } else if (item instanceof JSONObject) {
                JSONObject point = (JSONObject) item;
                double lat = point.has("lat") ? point.getDouble("lat") : point.getDouble("latitude");
                double lng = point.has("lng") ? point.getDouble("lng")
                        : point.has("lon") ? point.getDouble("lon") : point.getDouble("longitude");
                points.add(new LatLng(lat, lng));
            }
        }
    }

    /**
     * Nearest point on the closed outline, found edge by edge; a single point is returned as it
     * is.
     */
    private LatLng nearestPoint(LatLng from, List<LatLng> outline) {
        if (outline.size() == 1) {
            return outline.get(0);
        }
        LatLng nearest = outline.get(0);
        double minDistance = -1;
        for (int i = 0; i < outline.size(); i++) {
            LatLng a = outline.get(i);
            LatLng b = outline.get((i + 1) % outline.size());
            double distance = PolyUtil.distanceToLine(from, a, b);
            if (minDistance < 0 || distance < minDistance) {
                minDistance = distance;
                nearest = project(from, a, b);
            }
        }
        return nearest;
    }

    // Planar projection of p onto the segment a-b, clamped to its end points.
    private LatLng project(LatLng p, LatLng a, LatLng b) {
        double dx = b.latitude - a.latitude;
        double dy = b.longitude - a.longitude;
        double lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0) {
            return a;
        }
        double ratio = ((p.latitude - a.latitude) * dx + (p.longitude - a.longitude) * dy) / lengthSquared;
        if (ratio <= 0) {
            return a;
        } else if (ratio >= 1) {
            return b;
        }
        return new LatLng(a.latitude + ratio * dx, a.longitude + ratio * dy);
    }
}
