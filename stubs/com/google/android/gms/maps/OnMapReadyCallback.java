package com.google.android.gms.maps;

/** Stand-in for the Maps SDK's callback (see SupportMapFragment): told once the map is ready. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
