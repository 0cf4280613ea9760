package app.map.route

import com.google.android.gms.maps.model.PolylineOptions

object PolylineCopier {
    /**
     * Starts from empty options, so the copy keeps the settings read here but none of the points.
     */
    fun PolylineOptions.copyOf(): PolylineOptions =
        PolylineOptions()
            .J(X())
            .Z0(G0())
            .X0(B0())
            .N(c0())
            .G(P0())
            .V0(d0())
            .Y0(U0())
            .pattern(pattern)
}
