/*
 * Thins a list of map points: simplify fixes both end points, then markSignificantPoints
 * recursively marks, in a shared boolean array, each interior point farther than epsilon from its
 * span's chord. The marked points are copied out in their original order.
 */
package com.melrara.driver.utility.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

// Reduces the number of points of a path with the Douglas-Peucker algorithm
public class PolylineSimplifier {

    /**
     * Treats latitude and longitude as planar x and y, so the distance is in degrees, not metres,
     * and ignores the earth's curvature.
     */
    private static double perpendicularDistance(LatLng point, LatLng lineStart, LatLng lineEnd) {
        double x0 = point.latitude;
        double y0 = point.longitude;
        double x1 = lineStart.latitude;
        double y1 = lineStart.longitude;
        double x2 = lineEnd.latitude;
        double y2 = lineEnd.longitude;

        double dx = x2 - x1;
        double dy = y2 - y1;

        // When start and end coincide, the distance to that single point is used instead.
        if (dx == 0.0 && dy == 0.0) {
            return Math.hypot(x0 - x1, y0 - y1);
        }
        // Point-to-line distance via the cross product; e.g. start (0,0), end (0,2), point (1,1)
        // gives dx 0, dy 2 and |1·2 − 1·0 + 0 − 0| / 2 = 1.
        return Math.abs(x0 * dy - y0 * dx + x2 * y1 - y2 * x1) / Math.sqrt(dx * dx + dy * dy);
    }

    public static List<LatLng> simplify(List<LatLng> points, double epsilon) {
        // With fewer than three points nothing can be dropped, so the same list object is
        // returned, not a copy.
        if (points.size() < 3) {
            return points;
        }

        boolean[] isUsed = new boolean[points.size()];
        isUsed[0] = true;
        isUsed[points.size() - 1] = true;

        markSignificantPoints(points, isUsed, epsilon, 0, points.size() - 1);

        List<LatLng> simplifiedPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (isUsed[i]) {
                simplifiedPoints.add(points.get(i));
            }
        }

        return simplifiedPoints;
    }

    private static void markSignificantPoints(List<LatLng> points, boolean[] isUsed, double epsilon, int firstIndex, int lastIndex) {
        if (lastIndex <= firstIndex + 1) {
            return;
        }

        double maxDistance = 0.0;
        int index = -1;

        LatLng lineStart = points.get(firstIndex);
        LatLng lineEnd = points.get(lastIndex);

        for (int i = firstIndex + 1; i < lastIndex; i++) {
            double distance = perpendicularDistance(points.get(i), lineStart, lineEnd);
            // The strict comparison keeps the first of several equally distant points.
            if (distance > maxDistance) {
                maxDistance = distance;
                index = i;
            }
        }

        // A split point is kept only when strictly farther than epsilon; both halves then share it
        // as an end point.
        if (maxDistance > epsilon) {
            isUsed[index] = true;
            markSignificantPoints(points, isUsed, epsilon, firstIndex, index);
            markSignificantPoints(points, isUsed, epsilon, index, lastIndex);
        }
    }
}
