package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's map controls (see SupportMapFragment): keeps the four switches that the app's code
 * sets, under the one-letter names it calls them by.
 */
public class UiSettings {

    private final boolean[] enabled = new boolean[4];

    public void a(boolean on) {
        enabled[0] = on;
    }

    public void b(boolean on) {
        enabled[1] = on;
    }

    public void c(boolean on) {
        enabled[2] = on;
    }

    public void d(boolean on) {
        enabled[3] = on;
    }
}
