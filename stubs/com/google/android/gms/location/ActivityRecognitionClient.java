package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' activity-recognition client (that host app is absent here): a request succeeds
 * (its listeners run on the main thread) and the host keeps its PendingIntent until it is removed. Detections come
 * from the device, which is not rebuilt: only a test's own call to detect hands one in.
 */
public class ActivityRecognitionClient {

    /** The host's kept PendingIntents, each with the context that asked for it. */
    private static final Map<PendingIntent, Context> kept = new LinkedHashMap<>();

    private final Context context;

    ActivityRecognitionClient(Context context) {
        this.context = context;
    }

    /**
     * The detection interval is ignored here, while Google Play services uses it as the wished
     * time between detections.
     */
    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        kept.put(callbackIntent, context);
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        kept.remove(callbackIntent);
        return Tasks.forResult(null);
    }

    /** Sends the result through every kept PendingIntent, in the intent extra that ActivityRecognitionResult reads. */
    public static void detect(ActivityRecognitionResult result) throws PendingIntent.CanceledException {
        for (Map.Entry<PendingIntent, Context> entry : kept.entrySet()) {
            entry.getKey().send(entry.getValue(), 0,
                    new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", result));
        }
    }
}
