/*
 * Measures the legs of a path of map points and builds a polyline that covers only part of that
 * path's length. measureLegs gives one distance per pair of neighbouring points. partialPath walks
 * the same path alongside those distances, so legLengths[i] must be the distance from path[i] to
 * path[i + 1].
 */
package app.map.route

import app.map.geo.GeoMath
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

object PathMeasure {

    /**
     * A path of n points yields n - 1 lengths. A path of zero or one points yields an empty list.
     */
    fun measureLegs(path: List<LatLng>): List<Double> =
        path.mapIndexedNotNull { index, latLng ->
            if (index < (path.size - 1)) {
                GeoMath.distance(
                    latLng,
                    path[index + 1]
                )
            } else null
        }

    // Adds the points of the path up to the given length, ending on an interpolated point
    fun partialPath(
        path: List<LatLng>,
        legLengths: List<Double>,
        partialLength: Double,
        polylineOptions: PolylineOptions
    ): PolylineOptions {
        var lengthsUpToNext = 0.0
        var previousLengths = 0.0
        path.forEachIndexed { index, latLng ->
            polylineOptions.add(latLng)
            if (index < path.size - 1) {
                val nextLatLng = path[index + 1]
                val legLength = legLengths[index]
                lengthsUpToNext += legLength

                // The loop stops in the first leg whose running total exceeds partialLength. For
                // example, with legs of 10 and 20 and partialLength 15, it stops in the second leg
                // with fraction (15 - 10) / 20 = 0.25.
                if (partialLength < lengthsUpToNext) {
                    val legFraction = (partialLength - previousLengths) / legLength
                    val interpolatedLatLng = GeoMath.interpolate(
                        latLng,
                        nextLatLng,
                        legFraction
                    )
                    polylineOptions.add(interpolatedLatLng)
                    return polylineOptions
                }
                previousLengths += legLength
            }
        }
        // This is reached only when partialLength is at least the full length. On an empty path,
        // last() throws NoSuchElementException.
        polylineOptions.add(path.last())
        return polylineOptions
    }
}
