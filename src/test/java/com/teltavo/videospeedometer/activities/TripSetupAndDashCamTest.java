/*
 * Drives the trip setup screens and the recording screen under Robolectric and checks what each
 * one stores in Prefs, which screen it opens next, and what the recording screen shows, saves and
 * lets go of. Every test starts from the fixed Prefs values written in setUp. The helper next taps
 * a view and reads the screen that tap started, so the setup tests follow the chain vehicle, video
 * quality, dash cam style, speed limit and recording screen in that order. The recording tests
 * read the SpeedViewModel the screen gets through ViewModelProviders, and its start time names
 * both the trip folder and the saved trip.
 */
package com.teltavo.videospeedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.core.executor.ArchTaskExecutor;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.teltavo.videospeedometer.TripDataTest;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;
import com.teltavo.videospeedometer.dialog.ConfirmDialog;
import com.teltavo.videospeedometer.model.Trip;
import com.teltavo.videospeedometer.viewmodel.SpeedViewModel;
import com.teltavo.videospeedometer.viewmodel.TripsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripSetupAndDashCamTest {

    private static final AppConstants C = AppConstants.instance;
    private static final Prefs P = Prefs.instance;

    @Before
    public void setUp() {
        TripDataTest.runArchTasksAtOnce();
        // Each test starts from these values. The kmph unit is what makes a 10 m/s fix read 36
        // below. A loop time of 3 is the three-minute clip length that the photo and clip test
        // counts on.
        P.putBoolean(C.getAdsRemovedKey(), false);
        P.putString(C.getUnitTypeKey(), "kmph");
        P.putString(C.getSpeedLimitKey(), "0");
        P.putInt(C.getDashCamStyleKey(), 0);
        P.putInt(C.getVideoLoopTimeKey(), 3);
    }

    @After
    public void tearDown() {
        // Putting the default executor back keeps the delegate chosen in setUp from carrying into
        // the next test.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** Taps the view and gives the screen it opened; the tapped screen has finished. */
    private static String next(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so this also proves the view
        // is wired. If the tap opened nothing, getNextStartedActivity gives null and the chained
        // call throws.
        assertTrue(activity.findViewById(id).performClick());
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup runs create, start, postCreate, resume and visible, so the screen is laid out and
        // ready to tap.
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void vehicleIsStoredThenVideoQuality() {
        assertEquals(VideoQualityActivity.class.getName(), next(open(VehicleTypeActivity.class), R.id.ll_car_layout));
        assertEquals("car", P.getString(C.getVehicleTypeKey(), null));
    }

    @Test
    public void videoQualityIsStoredUnderItsOwnKeyThenDashCamStyle() {
        // A vehicle type stored beforehand must survive, which shows the quality tap writes only
        // its own key.
        P.putString(C.getVehicleTypeKey(), "bike");
        assertEquals(DashCamTypeActivity.class.getName(), next(open(VideoQualityActivity.class), R.id.ll_high_quality_layout));
        assertEquals("high", P.getString(C.getVideoQualityKey(), null));
        assertEquals("bike", P.getString(C.getVehicleTypeKey(), null));
    }

    @Test
    public void dashCamStyleIsStoredThenSpeedLimit() {
        assertEquals(SpeedLimitActivity.class.getName(), next(open(DashCamTypeActivity.class), R.id.ll_style_3_layout));
        // The third style layout is stored as 2, a zero-based index.
        assertEquals(2, P.getInt(C.getDashCamStyleKey(), -1));
    }

    @Test
    public void speedLimitStoresTheTypedLimitWithAlertsOrZeroWithout() {
        SpeedLimitActivity typed = open(SpeedLimitActivity.class);
        ((EditText) typed.findViewById(R.id.ed_speed_limit)).setText("80");
        assertEquals(DashCamActivity.class.getName(), next(typed, R.id.btn_save_limit));
        assertEquals("80", P.getString(C.getSpeedLimitKey(), null));
        assertTrue(P.getBoolean(C.getSpeedAlertKey(), false));

        // A fresh screen has an empty field, and saving it stores "0" and turns alerts off.
        // Reading with a default of true proves the false was really written.
        assertEquals(DashCamActivity.class.getName(), next(open(SpeedLimitActivity.class), R.id.btn_save_limit));
        assertEquals("0", P.getString(C.getSpeedLimitKey(), null));
        assertFalse(P.getBoolean(C.getSpeedAlertKey(), true));

        // Skip clears even a limit and an alert that were stored earlier.
        P.putString(C.getSpeedLimitKey(), "50");
        P.putBoolean(C.getSpeedAlertKey(), true);
        assertEquals(DashCamActivity.class.getName(), next(open(SpeedLimitActivity.class), R.id.btn_skip_limit));
        assertEquals("0", P.getString(C.getSpeedLimitKey(), null));
        assertFalse(P.getBoolean(C.getSpeedAlertKey(), true));
    }

    private static SpeedViewModel speed(DashCamActivity activity) {
        return ViewModelProviders.of(activity).get(SpeedViewModel.class);
    }

    @Test
    public void aLocationShowsItsSpeedAndMovesTheMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DashCamActivity activity = open(DashCamActivity.class);
        Location fix = new Location("gps");
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        // Speed is in metres per second: 10 m/s × 3.6 = 36 km/h, the unit set in setUp. With a
        // single fix the average equals it.
        fix.setSpeed(10);
        speed(activity).onLocationChanged(fix);
        // Idling the main looper delivers whatever the model posted before the text views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("36", ((TextView) activity.findViewById(R.id.tv_current_speed_dial)).getText().toString());
        assertEquals("Speed: 36", ((TextView) activity.findViewById(R.id.tv_current_speed)).getText().toString());
        assertEquals("Average: 36 kmph", ((TextView) activity.findViewById(R.id.tv_avg_speed)).getText().toString());

        // A one-slot array lets the lambda hand the map out, because a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(m -> map[0] = m);
        // getMapAsync answers on the main looper, so the looper is idled before map[0] is read.
        // The camera target's latitude shows that the fix moved the map.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(51.5, map[0].getCameraPosition().target.latitude, 1e-9);
    }

    private static File[] tripFiles(DashCamActivity activity, String suffix) {
        // The folder joins the app folder name with the model's start time, the same start time
        // the saved trip's name uses in the last test.
        File folder = new File(Environment.getExternalStorageDirectory(),
                C.getFolderName() + ".Trip_" + speed(activity).getStartTime());
        File[] files = folder.listFiles((dir, name) -> name.endsWith(suffix));
        // listFiles gives null while the folder does not exist yet, so an empty array is returned
        // and the count reads 0.
        return files == null ? new File[0] : files;
    }

    @Test
    public void photoAndLoopedClipsAreSavedUnderTheTripFolder() {
        P.putInt(C.getDashCamStyleKey(), 1);
        DashCamActivity activity = open(DashCamActivity.class);
        activity.findViewById(R.id.ll_photo_btn).performClick();
        File[] photos = tripFiles(activity, ".jpg");
        assertEquals(1, photos.length);
        // decodeFile gives null for data that is not an image, so this proves a real image was
        // written.
        assertNotNull(BitmapFactory.decodeFile(photos[0].getPath()));

        // recording starts 2 minutes after the screen's own countdown: that one ends no clip
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The screen opens at 0:00 and recording starts at 2:00. At 3:01 no clip exists yet. At
        // 5:01, three minutes after the start, one does.
        activity.findViewById(R.id.ll_video_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertEquals(0, tripFiles(activity, ".mp4").length);
        // the loop time (3 minutes) ends a clip and starts the next
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, tripFiles(activity, ".mp4").length);
        // Tapping again stops the recording, and the running clip is closed as the second file.
        activity.findViewById(R.id.ll_video_btn).performClick();
        assertEquals(2, tripFiles(activity, ".mp4").length);
    }

    @Test
    public void stopOffersToSaveTheTrip() throws InterruptedException {
        // A separate TripsViewModel on the same application reads the trips the screen saves.
        TripsViewModel trips = new TripsViewModel(RuntimeEnvironment.getApplication());
        LiveData<List<Trip>> saved = trips.getTrips();
        // A LiveData only refreshes its value while it has an active observer, so an empty
        // observer stays attached for the whole test.
        saved.observeForever(list -> { });
        // Starting from no trips makes the count of one below mean exactly the trip saved here.
        trips.clearTrips();

        DashCamActivity backed = open(DashCamActivity.class);
        // The first screen is stopped and the save is declined. This opens the dashboard with
        // CLEAR_TOP, which closes any screens above it in the stack.
        backed.findViewById(R.id.stoptrip_layout).performClick();
        backed.getSaveDialog().findViewById(R.id.btn_dialog_negative).performClick();
        Intent menu = shadowOf(backed).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // the models' application: the lifecycle library's factory keeps the first test's one
        LocationManager gps = (LocationManager) speed(backed).getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on before the second screen opens, and that screen is then
        // checked for registering its model as a listener.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<DashCamActivity> controller = Robolectric.buildActivity(DashCamActivity.class).setup();
        DashCamActivity activity = controller.get();
        SpeedViewModel model = speed(activity);
        assertTrue(shadowOf(gps).getLocationUpdateListeners().contains(model));
        // Back asks whether to save the trip instead of leaving at once.
        activity.onBackPressed();
        ConfirmDialog dialog = activity.getSaveDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to save this trip?", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(TripsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The observed list is polled until it holds exactly one trip, which also requires that
        // the declined stop added none.
        TripDataTest.await(() -> saved.getValue() != null && saved.getValue().size() == 1);
        assertEquals("Trip_" + model.getStartTime(), saved.getValue().get(0).getName());
        // No fix reached this model, so the average is 0, written with the kmph unit from setUp.
        assertEquals("0kmph", saved.getValue().get(0).getAvgSpeed());
        // the finished screen is destroyed: its model lets go of the location updates without a throw
        controller.pause().stop().destroy();
        assertFalse(shadowOf(gps).getLocationUpdateListeners().contains(model));
    }
}
