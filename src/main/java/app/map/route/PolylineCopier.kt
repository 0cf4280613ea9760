/*
 * Creates a new PolylineOptions carrying another one's styling but none of its points, so each
 * copy can take a fresh set of points.
 */
package app.map.route

import com.google.android.gms.maps.model.PolylineOptions

object PolylineCopier {
    fun PolylineOptions.copyOf(): PolylineOptions =
        PolylineOptions()
            .color(getColor())
            .width(getWidth())
            .startCap(getStartCap())
            .endCap(getEndCap())
            .clickable(isClickable())
            .jointType(getJointType())
            .visible(isVisible())
            .pattern(pattern)
}
