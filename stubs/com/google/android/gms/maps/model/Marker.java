package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's marker on the map (see maps.SupportMapFragment). */
public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }
}
