package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Maps SDK's line on the map (see maps.SupportMapFragment): keeps its points. */
public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        // Only the points are copied: the width, colour and geodesic flag in the options are
        // dropped, while the Maps SDK's Polyline keeps them.
        points = new ArrayList<>(options.points);
    }
}
