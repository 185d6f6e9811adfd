package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Google Play services' activity recognition (that host app is absent here; the pom leaves the served
 * ActivityRecognition and ActivityRecognitionClient classes out): getClient hands a client of the stand-in host.
 */
public class ActivityRecognition {

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
