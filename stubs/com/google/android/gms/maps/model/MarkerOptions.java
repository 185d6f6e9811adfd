package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's marker description (see maps.SupportMapFragment). */
public final class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
