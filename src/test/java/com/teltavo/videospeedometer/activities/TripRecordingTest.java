/*
 * Robolectric tests for trip recording, from the trip name screen through the car and bike
 * recording screens to the saved trip. The stored trip type, premium flag, reward ad state and
 * speedometer layout decide which screen Start opens, whether it gets a watermark, and which
 * speedometer fragment it shows. GPS fixes are simulated through the shadow LocationManager. One
 * test polls LiveData until the saved trip appears; another drives lifecycle callbacks by hand to
 * check background recording. setUp resets premium off, sets the speed unit to kmph and turns GPS
 * on.
 */
package com.teltavo.videospeedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ax.dashcam.speedometer.R;
import com.teltavo.videospeedometer.TripDataTest;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;
import com.teltavo.videospeedometer.helpers.AdManager;
import com.teltavo.videospeedometer.helpers.PrefKeys;
import com.teltavo.videospeedometer.model.Trip;
import com.teltavo.videospeedometer.services.VideoService;
import com.teltavo.videospeedometer.viewmodel.TripsViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import fragments.AnalogFragment;
import fragments.BikeFragment;
import fragments.DigitalFragment;
import fragments.MapFragment;
import databinding.ActivityTripNameBinding;

@RunWith(RobolectricTestRunner.class)
public class TripRecordingTest {

    /**
     * The shared Prefs singleton; setUp rewrites the keys the tests depend on before each test.
     */
    private static final Prefs prefs = Prefs.instance;

    @Before
    public void setUp() {
        prefs.putBoolean(PrefKeys.premium, false);
        prefs.putString(PrefKeys.INSTANCE.getSpeedUnitKey(), "kmph");
        gps(true);
    }

    /**
     * Sets whether the shadow LocationManager reports the GPS provider as enabled.
     */
    private static void gps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * The trip type must be stored before the screen is built: "car" makes Start open
     * RecordWithCarActivity and "bike" opens RecordWithBikeActivity.
     */
    private static TripNameActivity tripName(String type) {
        prefs.putString(PrefKeys.INSTANCE.getTripType(), type);
        return Robolectric.buildActivity(TripNameActivity.class).setup().get();
    }

    private static Intent started(Activity from, Class<?> to) {
        // Consumes the next started intent and checks its target class; if nothing was started,
        // getComponent throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The recording screen that the trip name screen's Start opened. */
    private static Activity record(Activity from, Class<? extends Activity> screen) {
        // The recording screen is built from the exact intent Start sent, so extras such as
        // "watermark" reach it.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /**
     * Stores the layout before building the screen, then returns whatever fragment occupies
     * R.id.container.
     */
    private static Fragment speedometer(Class<? extends AppCompatActivity> screen, String layout) {
        prefs.putString(PrefKeys.INSTANCE.getSpeedometerLayout(), layout);
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startAsksForGpsThenForANameThenOpensTheVehiclesScreenWithTheWatermark() {
        gps(false);
        TripNameActivity car = tripName("car");
        car.getMBinding().etTripName.setText("  Drive ");
        car.getMBinding().btnTNStart.performClick();
        // With GPS off, Start shows an AlertDialog and the name screen stays open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(car.isFinishing());

        gps(true);
        car.getMBinding().etTripName.setText("");
        car.getMBinding().btnTNStart.performClick();
        // An empty name shows this toast and opens nothing.
        assertEquals("Please enter trip-name and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(car).getNextStartedActivity());

        car.getMBinding().etTripName.setText("  Drive ");
        car.getMBinding().btnTNStart.performClick();
        TextView watermark = record(car, RecordWithCarActivity.class).findViewById(R.id.tv_watermark);
        assertEquals("Dash Cam Speedometer", watermark.getText().toString());
        // "  Drive " is stored as "Drive": surrounding spaces are trimmed before the name is
        // saved.
        assertEquals("Drive", prefs.getString(PrefKeys.tripName, null));
        assertTrue(car.isFinishing());

        TripNameActivity bike = tripName("bike");
        bike.getMBinding().etTripName.setText("Ride");
        bike.getMBinding().btnTNStart.performClick();
        // A non-premium bike trip passes watermark as true.
        assertTrue(started(bike, RecordWithBikeActivity.class).getBooleanExtra("watermark", false));
    }

    @Test
    public void premiumOrAnEarnedRewardDropsTheWatermarkAndAnUnearnedOneKeepsIt() {
        prefs.putBoolean(PrefKeys.premium, true);
        TripNameActivity premium = tripName("car");
        assertEquals(View.GONE, premium.getMBinding().llREwardedAdd.getVisibility());
        premium.getMBinding().etTripName.setText("Drive");
        premium.getMBinding().btnTNStart.performClick();
        // The default of true means a missing extra fails too, so premium must send false
        // explicitly.
        assertFalse(started(premium, RecordWithCarActivity.class).getBooleanExtra("watermark", true));

        prefs.putBoolean(PrefKeys.premium, false);
        // With no rewarded ad loaded, tapping Watch changes nothing: the unwatched icon and the
        // Watch button stay visible.
        AdManager.instance.onRewardedAdLoaded(false);
        TripNameActivity bike = tripName("bike");
        ActivityTripNameBinding b = bike.getMBinding();
        assertEquals(View.VISIBLE, b.llREwardedAdd.getVisibility());
        b.llWatchAd.performClick();
        assertEquals(View.VISIBLE, b.ivREwardedAdd.getVisibility());
        assertEquals(View.VISIBLE, b.llWatchAd.getVisibility());

        AdManager.instance.onRewardedInterstitialAdLoaded(true);
        b.llWatchAd.performClick();
        // With the rewarded interstitial loaded, one tap marks the reward earned, and the
        // recording screen then has no watermark view.
        assertEquals(View.GONE, b.ivREwardedAdd.getVisibility());
        assertEquals(View.VISIBLE, b.ivREwardedAddWatched.getVisibility());
        b.etTripName.setText("Ride");
        b.btnTNStart.performClick();
        assertNull(record(bike, RecordWithBikeActivity.class).findViewById(R.id.tv_watermark));

        // the watermark card shows the rewarded ad when only that one is loaded
        AdManager.instance.onRewardedAdLoaded(true);
        TripNameActivity car = tripName("car");
        car.getMBinding().llREwardedAdd.performClick();
        // Tapping the card consumes the loaded rewarded ad, and the unwatched icon is hidden.
        assertFalse(AdManager.instance.isRewardedAdLoaded(car));
        assertEquals(View.GONE, car.getMBinding().ivREwardedAdd.getVisibility());
    }

    @Test
    public void cancelGoesBackAndThePremiumCardOpensPremium() {
        TripNameActivity screen = tripName("car");
        screen.getMBinding().llTNPremium.performClick();
        // The premium card opens PremiumActivity, and cancel then finishes the name screen.
        started(screen, PremiumActivity.class);
        screen.getMBinding().ivTNCancel.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theStoredLayoutPicksTheSpeedometerWhichShowsTheLiveSpeed() {
        Fragment analog = speedometer(RecordWithCarActivity.class, "Analog2");
        assertTrue(analog instanceof AnalogFragment);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setSpeed(10);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // 10 m/s is 10 × 3.6 = 36 km/h, matching the kmph unit set in setUp, so both the progress
        // bar and the text show 36.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The reading sits in the fragment root's second child: a ProgressBar first, then its
        // TextView.
        ViewGroup page = (ViewGroup) ((ViewGroup) analog.getView()).getChildAt(1);
        assertEquals(36, ((ProgressBar) page.getChildAt(0)).getProgress());
        assertEquals("36 kmph", ((TextView) page.getChildAt(1)).getText().toString());

        // Each layout name maps to its fragment: Default to digital, Speedomap to map,
        // Analog1Portrait to the bike speedometer.
        assertTrue(speedometer(RecordWithCarActivity.class, "Default") instanceof DigitalFragment);
        assertTrue(speedometer(RecordWithBikeActivity.class, "Speedomap") instanceof MapFragment);
        assertTrue(speedometer(RecordWithBikeActivity.class, "Analog1Portrait") instanceof BikeFragment);
    }

    private static void fix(double latitude, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setSpeed(speed);
        // Giving each fix the current elapsed time, then idling one second, makes successive fixes
        // one second apart.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theCameraSavesAClipEachLoopAndStopSavesTheTripOfTheFixesUnderItsName() throws InterruptedException {
        // There is no tearDown in this class, so the default executor is restored at the end of
        // this test.
        TripDataTest.runArchTasksAtOnce();
        TripsViewModel trips = new TripsViewModel(RuntimeEnvironment.getApplication());
        LiveData<List<Trip>> saved = trips.getTrips();
        saved.observeForever(list -> { });
        trips.clearTrips();
        // With the loop set to "2", advancing the clock 2 minutes and 1 second below yields
        // exactly one .mp4 in the trip folder.
        prefs.putString(PrefKeys.INSTANCE.getLoopKey(), "2");
        TripNameActivity name = tripName("car");
        name.getMBinding().etTripName.setText("Morning drive");
        name.getMBinding().btnTNStart.performClick();
        Activity car = record(name, RecordWithCarActivity.class);
        // The folder name is the app folder name plus "." plus the trip name, space included.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.instance.getFolderName() + ".Morning drive");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1));
        assertEquals(1, folder.listFiles((dir, file) -> file.endsWith(".mp4")).length);

        // The fixes are 0.009° of latitude apart, about 1 km, stored as "1km". Their speeds of 10
        // and 20 m/s give 36 and 72 km/h: an average of (36 + 72) / 2 = 54 and a maximum of 72.
        fix(51.5, 10);
        fix(51.509, 20);
        car.findViewById(R.id.btn_stop_trip).performClick();
        // Stop opens Home with fromSavedTrip true and finishes the recording screen; the trip is
        // saved asynchronously, so the test polls for it.
        assertTrue(started(car, HomeActivity.class).getBooleanExtra("fromSavedTrip", false));
        assertTrue(car.isFinishing());
        TripDataTest.await(() -> saved.getValue() != null && saved.getValue().size() == 1);
        Trip trip = saved.getValue().get(0);
        assertEquals("Morning drive", trip.getName());
        assertEquals("1km", trip.getDistance());
        assertEquals("54kmph", trip.getAvgSpeed());
        assertEquals("72kmph", trip.getMaxSpeed());
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    @Test
    public void backAsksBeforeEndingTheTrip() {
        // The controller is kept so the test can later drive pause, stop and destroy by hand.
        ActivityController<RecordWithCarActivity> controller = Robolectric.buildActivity(RecordWithCarActivity.class).setup();
        RecordWithCarActivity car = controller.get();
        car.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only closes the dialog and the trip keeps recording.
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(car.isFinishing());

        car.onBackPressed();
        // The same dialog is reused; the positive button ends the trip and finishes the screen
        // without picture-in-picture.
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(car.isFinishing());
        assertFalse(RecordWithBikeActivity.Companion.isPipActive());
        // the ended screen is destroyed: its speedometer's model lets go of the location updates without a throw
        LocationManager manager = (LocationManager) car.getSystemService(Context.LOCATION_SERVICE);
        // Location listeners are still registered while the ended screen is alive, so the empty
        // check after destroy is meaningful.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Holds the controller from the last serviceStartedOnStop call, so the test can bring that
     * screen back to the front.
     */
    private static ActivityController<RecordWithCarActivity> recording;

    /**
     * Sets the overlay permission and the background-recording pref, builds a recording screen
     * from the given intent, and pauses and stops it. It returns the service that stopping
     * started, or null when none was started.
     */
    private static Intent serviceStartedOnStop(Intent intent, boolean overlays, boolean background) {
        ShadowSettings.setCanDrawOverlays(overlays);
        prefs.putBoolean(PrefKeys.backgroundRecording, background);
        recording = Robolectric.buildActivity(RecordWithCarActivity.class, intent).setup();
        recording.pause().stop();
        return shadowOf(recording.get()).getNextStartedService();
    }

    @Test
    public void onStopStartsTheBackgroundRecordingOnlyUnderItsConditionsAndTheScreenBackInFrontEndsIt() {
        RecordWithBikeActivity.Companion.setPipActive(false);
        // Each case breaks one condition: pipState "ON", no overlay permission, or background
        // recording off. None of them starts a service; only the last call, with every condition
        // met, starts VideoService.
        assertNull(serviceStartedOnStop(new Intent().putExtra(PrefKeys.pipState, "ON"), true, true));
        assertNull(serviceStartedOnStop(new Intent(), false, true));
        assertNull(serviceStartedOnStop(new Intent(), true, false));
        Intent started = serviceStartedOnStop(new Intent(), true, true);
        assertEquals(VideoService.class.getName(), started.getComponent().getClassName());

        // Creates the started service and delivers its start command with start id 1.
        VideoService service = Robolectric.buildService(VideoService.class, started).create().startCommand(0, 1).get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(service, VideoService.class);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Lists the service as running in the shadow ActivityManager, so the returning screen can
        // find it.
        shadowOf(manager).setServices(Collections.singletonList(running));
        recording.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Bringing the screen back to the front makes the service stop itself, and
        // picture-in-picture stays off.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(RecordWithBikeActivity.Companion.isPipActive());
    }
}
