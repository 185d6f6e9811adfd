/*
 * Drives HomeActivity under Robolectric through its bottom navigation, the overlay-permission
 * prompt, the exit dialog, the settings switches that start activity recognition, and the trip
 * list. Behavior depends on shared preference flags, so setUp writes every flag before each test
 * so that no prompt appears by default. Fragment changes are committed asynchronously, so each
 * check idles the main looper before looking at the container. Tests that need trip data borrow
 * TripDataTest's synchronous executor and await helper.
 */
package com.teltavo.videospeedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ax.dashcam.speedometer.R;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.teltavo.videospeedometer.TripDataTest;
import com.teltavo.videospeedometer.common.Prefs;
import com.teltavo.videospeedometer.helpers.PrefKeys;
import managers.AppInitializer;
import com.teltavo.videospeedometer.model.Trip;
import com.teltavo.videospeedometer.receivers.ReceiversTest;
import com.teltavo.videospeedometer.viewmodel.TripsViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import fragments.AllTripsFragment;
import fragments.HomeFragment;
import fragments.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * These singletons persist across tests within the JVM, which is why setUp resets each flag it
     * relies on.
     */
    private static final Prefs prefs = Prefs.instance;
    private static final PrefKeys keys = PrefKeys.INSTANCE;

    @Before
    public void setUp() {
        // A granted permission flag keeps the overlay prompt from appearing; tests that need the
        // prompt set this flag to false before starting.
        prefs.putBoolean(keys.permissionGrantedKey(), true);
        prefs.putBoolean(keys.overlayPromptKey(), true);
        prefs.putBoolean(keys.activityRecognitionKey(), false);
        // Overlay drawing starts out denied, so tests that grant it can see the change.
        ShadowSettings.setCanDrawOverlays(false);
    }

    private static HomeActivity start(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Idling runs the fragment transaction that the activity posts during setup, so the first
        // fragment is present when the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Fragment shown(HomeActivity home) {
        // A navigation selection commits its fragment later, so the looper must run before the
        // container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachNavigationItemShowsItsFragmentOnceAndASavedTripOpensOnAllTrips() {
        HomeActivity home = start(null);
        assertTrue(shown(home) instanceof HomeFragment);
        // The pager holds three pages.
        assertEquals(3, home.getBinding().viewPager.getAdapter().getItemCount());
        home.getBinding().bottomNavigation.setSelectedItemId(R.id.action_settings);
        assertTrue(shown(home) instanceof SettingsFragment);
        home.getBinding().bottomNavigation.setSelectedItemId(R.id.action_alltrips);
        Fragment allTrips = shown(home);
        assertTrue(allTrips instanceof AllTripsFragment);
        // Selecting the item that is already selected keeps the same fragment instance instead of
        // replacing it.
        home.getBinding().bottomNavigation.setSelectedItemId(R.id.action_alltrips);
        assertSame(allTrips, shown(home));
        home.getBinding().bottomNavigation.setSelectedItemId(R.id.action_home);
        assertTrue(shown(home) instanceof HomeFragment);

        // The fromSavedTrip extra makes the screen open on the trips list and mark that item in
        // the navigation bar.
        HomeActivity fromTrip = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("fromSavedTrip", true));
        assertTrue(shown(fromTrip) instanceof AllTripsFragment);
        assertEquals(R.id.action_alltrips, fromTrip.getBinding().bottomNavigation.getSelectedItemId());
    }

    @Test
    public void overlayPromptAppearsOnceAndDenyClosesIt() {
        prefs.putBoolean(keys.permissionGrantedKey(), false);
        HomeActivity home = start(null);
        AlertDialog prompt = home.getPermissionDialog();
        assertTrue(prompt.isShowing());
        // Showing the prompt clears overlayPromptKey, so the prompt is offered only once; the next
        // start, below, creates no dialog at all.
        assertFalse(prefs.getBoolean(keys.overlayPromptKey(), true));
        prompt.findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(prompt.isShowing());
        // The field is read under its own spelling, premissionDialog; null means the second start
        // never built the prompt.
        assertNull(start(null).premissionDialog);
    }

    @Test
    public void enableOpensTheOverlaySettingsWhoseResultStoresTheGrantedFlag() {
        prefs.putBoolean(keys.permissionGrantedKey(), false);
        prefs.putBoolean(keys.overlayGrantedKey(), false);
        HomeActivity home = start(null);
        home.getPermissionDialog().findViewById(R.id.dialog_btn_positive).performClick();
        // The positive button starts the system overlay settings for a result, addressed to this
        // package.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is CANCELED, yet the flag becomes true, so the stored value comes from
        // canDrawOverlays and not from the result code.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.getBoolean(keys.overlayGrantedKey(), false));
    }

    @Test
    public void backShowsTheExitDialogAndNoKeepsTheApp() {
        HomeActivity home = start(null);
        // The exit dialog already exists before back is pressed; it is only shown on back.
        assertFalse(home.getExitDialog().isShowing());
        home.onBackPressed();
        AlertDialog exit = home.getExitDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(exit.isShowing());
        // Negative closes the dialog and leaves the activity running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void theSettingsSwitchesStoreTheirPrefsAndRecognitionRunsWithThePermissionUntilTheScreenStops() throws Exception {
        // Recognition runs only with this permission, so it is granted before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        prefs.putBoolean(PrefKeys.backgroundRecording, false);
        HomeActivity settings = start(null);
        settings.getBinding().bottomNavigation.setSelectedItemId(R.id.action_settings);
        View page = shown(settings).getView();
        Switch recognition = page.findViewById(R.id.swActivityRecognition);
        assertFalse(recognition.isChecked());
        // Both switches start off, so one click each turns them on and stores true.
        recognition.performClick();
        ((Switch) page.findViewById(R.id.swBackgroundRecording)).performClick();
        assertTrue(prefs.getBoolean(keys.activityRecognitionKey(), false));
        assertTrue(prefs.getBoolean(PrefKeys.backgroundRecording, false));

        // the last one made serves: this test's, not one that an earlier test's application made
        new AppInitializer(RuntimeEnvironment.getApplication());
        // A fresh screen reads the recognition flag that was just set and starts recognition at
        // startup.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        NotificationManager notifications = (NotificationManager) home.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // An in-vehicle detection with confidence 90 leads to exactly one notification once the
        // main looper has run.
        ActivityRecognitionClient.detect(ReceiversTest.result(DetectedActivity.IN_VEHICLE, 90));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Cancelling resets the count, so the later assertion of zero counts only notifications
        // posted after this point.
        notifications.cancelAll();
        // Destroying the screen stops recognition; the detection below must then post nothing.
        home.destroy();
        // a prompt comes once a drive: with the stored type gone, a detection that arrived would post again
        home.get().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityRecognitionClient.detect(ReceiversTest.result(DetectedActivity.IN_VEHICLE, 90));
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void allTripsListsTheSavedTripsOrSaysThereAreNone() throws InterruptedException {
        // This class has no tearDown that restores the executor, so the default executor is put
        // back at the end of this test.
        TripDataTest.runArchTasksAtOnce();
        TripsViewModel trips = new TripsViewModel(RuntimeEnvironment.getApplication());
        LiveData<List<Trip>> saved = trips.getTrips();
        saved.observeForever(list -> { });
        trips.clearTrips();
        // The screen must be built only after the clear lands, or it could show old rows.
        TripDataTest.await(() -> saved.getValue() != null && saved.getValue().isEmpty());
        Intent fromTrip = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("fromSavedTrip", true);
        ActivityController<HomeActivity> empty = Robolectric.buildActivity(HomeActivity.class, fromTrip).setup();
        // With no trips, the empty-data text is visible.
        assertEquals(View.VISIBLE, shown(empty.get()).getView().findViewById(R.id.tv_empty_data).getVisibility());
        empty.destroy();

        trips.insertTrip(TripDataTest.trip("Trip_A"));
        trips.insertTrip(TripDataTest.trip("Trip_B"));
        TripDataTest.await(() -> saved.getValue().size() == 2);
        View page = shown(start(fromTrip)).getView();
        // With trips present, the empty-data text is GONE rather than merely hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_empty_data).getVisibility());
        RecyclerView rows = page.findViewById(R.id.rv_trips_recycler);
        // Both trips are bound as rows, with the first inserted on top.
        assertEquals(2, rows.getChildCount());
        assertEquals("Trip_A", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_trip_name)).getText().toString());
        ArchTaskExecutor.getInstance().setDelegate(null);
    }
}
