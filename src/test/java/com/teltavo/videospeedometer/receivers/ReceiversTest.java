/*
 * Checks how the app reacts to activity recognition. A boot broadcast requests updates, and
 * DetectedActivityReceiver stores the detected type under "lastActivityType" in "MY_PREFS" and
 * posts a notification when the user is likely driving. The helper recognize hands the receiver a
 * result the way Play services carries it, and storedType reads back what was stored. setUp clears
 * those prefs so that a missing type reads as -1.
 */
package com.teltavo.videospeedometer.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import managers.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // commit writes at once, unlike apply, so every test begins with no stored type.
        context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static ArrayList<DetectedActivity> activities(int... typeAndConfidence) {
        ArrayList<DetectedActivity> list = new ArrayList<>();
        // The arguments are type and confidence pairs; an odd count throws on the missing
        // confidence.
        for (int i = 0; i < typeAndConfidence.length; i += 2) list.add(new DetectedActivity(typeAndConfidence[i], typeAndConfidence[i + 1]));
        return list;
    }

    public static ActivityRecognitionResult result(int... typeAndConfidence) {
        return new ActivityRecognitionResult(activities(typeAndConfidence), System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    /** Delivers a recognition result the way Play services does: in the extra that ActivityRecognitionResult reads. */
    private void recognize(int... typeAndConfidence) {
        context.sendBroadcast(new Intent(context, DetectedActivityReceiver.class)
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", result(typeAndConfidence)));
        // Broadcasts are delivered on the main looper, so it is idled before anything is checked.
        ShadowLooper.idleMainLooper();
    }

    private int storedType() {
        return context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getInt("lastActivityType", -1);
    }

    @Test
    public void bootRequestSucceedsAndADetectionReachesTheReceiverThroughItsPendingIntent() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // StatusCallback's success logs nothing for the request's null result; its failure would log "onFailure: ".
        assertEquals(1, ShadowLog.getLogsForTag("BootReceiver").size());
        // IN_VEHICLE at 90 is above the 80 the other tests show is needed, so reaching the
        // receiver must post exactly one notification.
        ActivityRecognitionClient.detect(result(DetectedActivity.IN_VEHICLE, 90));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        AppInitializer.Companion.getInstance().stop(context); // later tests start with none kept
    }

    @Test
    public void inVehicleAbove80StoresTheTypeAndNotifies() {
        // STILL at 10 loses to IN_VEHICLE at 81, which is just above the limit.
        recognize(DetectedActivity.STILL, 10, DetectedActivity.IN_VEHICLE, 81);
        assertEquals(DetectedActivity.IN_VEHICLE, storedType());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Are you driving? Do you want to start a trip?", shadowOf(posted).getContentText().toString());
        assertEquals("Dash Cam Speedometer", shadowOf(posted).getContentTitle().toString());
    }

    @Test
    public void nothingIsPostedAt80OrOnFoot() {
        // At exactly 80 not even the type is stored. ON_FOOT at 95 is stored but posts nothing, so
        // only a vehicle above 80 notifies.
        recognize(DetectedActivity.IN_VEHICLE, 80);
        assertEquals(-1, storedType());
        recognize(DetectedActivity.ON_FOOT, 95);
        assertEquals(DetectedActivity.ON_FOOT, storedType());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void findMostProbableSkipsTiltingAndUnknownKeepsTheFirstOfEqualsAndFallsBack() {
        // TILTING at 99 and UNKNOWN at 98 are passed over despite their higher confidence. WALKING
        // and RUNNING tie at 60, and the first one listed wins.
        DetectedActivity picked = DetectedActivityReceiver.Companion.findMostProbable(activities(
                DetectedActivity.TILTING, 99, DetectedActivity.UNKNOWN, 98, DetectedActivity.WALKING, 60, DetectedActivity.RUNNING, 60));
        assertEquals(DetectedActivity.WALKING, picked.getType());
        // When only skipped types are given, IN_VEHICLE with confidence 4 comes back rather than
        // null.
        DetectedActivity fallback = DetectedActivityReceiver.Companion.findMostProbable(activities(DetectedActivity.TILTING, 99));
        assertEquals(Arrays.asList(DetectedActivity.IN_VEHICLE, 4), Arrays.asList(fallback.getType(), fallback.getConfidence()));
    }
}
