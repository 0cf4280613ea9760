/*
 * Draws a route on a GoogleMap progressively. Leg lengths and their total are computed once, at
 * construction. Each frame of a 0-to-100 ValueAnimator turns the percentage into a length, builds
 * a styled prefix of the route, and swaps it onto the map. Nothing is drawn until start() is
 * called.
 */
package app.map.route

import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import app.map.route.PolylineCopier.copyOf
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

class RouteAnimator(
    private val map: GoogleMap,
    private val points: List<LatLng>,
    private val polylineOptions: PolylineOptions,
    duration: Long,
    interpolator: TimeInterpolator?,
    adapter: AnimatorListenerAdapter?
) {
    private val legLengths = PathMeasure.measureLegs(points)
    private val totalLength = legLengths.sum()

    // Animates the drawn percentage of the route from 0 to 100
    private val animator = ValueAnimator.ofFloat(0f, 100f).apply {
        this.duration = duration
        interpolator?.let { this.interpolator = it }
        addUpdateListener { animation -> updatePolyline(animation) }
        adapter?.let { addListener(it) }
    }
    private var polyline: Polyline? = null

    private fun updatePolyline(valueAnimator: ValueAnimator) {
        val percentage = valueAnimator.animatedValue as Float
        // For example, a 2000 m route at 25 gives a partialLength of 500 m.
        val partialLength = (totalLength * percentage) / 100

        val updatedPolylineOptions =
            partialLength.let {
                // partialPath adds points to the options it is given. Copying each frame stops
                // points from piling up on the template.
                val copy = polylineOptions.copyOf()
                PathMeasure.partialPath(points, legLengths, it, copy)
            }
        replacePolyline(updatedPolylineOptions)
    }

    private fun replacePolyline(options: PolylineOptions) {
        val oldPolyline = polyline
        // The new polyline is added before the old one is removed, so the route never disappears
        // between frames.
        polyline = map.addPolyline(options)
        oldPolyline?.remove()
    }

    fun start() {
        animator.start()
    }
}
