/*
 * Robolectric tests for the trip log screens: the trip list, the trip details with its map and
 * image, the confirm-to-clear dialog, and the media gallery. save replaces the stored trips
 * through a TripsViewModel and keeps the observed LiveData in the field saved, so later polls see
 * inserts and deletes. tripFiles writes JPEG files into a trip's media folder on external storage,
 * for the image loads and gallery grids to find. Each test replaces the arch task executor in
 * setUp and puts the default back in tearDown. After each step, idle drains the main looper.
 */
package com.teltavo.videospeedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.teltavo.videospeedometer.TripDataTest;
import com.teltavo.videospeedometer.adapters.TripAdapter;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.fragments.TripImagesFragment;
import com.teltavo.videospeedometer.fragments.TripVideosFragment;
import com.teltavo.videospeedometer.model.Trip;
import com.teltavo.videospeedometer.viewmodel.TripsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripLogTest {

    /**
     * Set by save and read by later awaits; it only follows the database while the forever
     * observer from save is attached.
     */
    private LiveData<List<Trip>> saved;

    /** Clears the trips and saves these; the list that the test watches. */
    private List<Trip> save(String... names) throws InterruptedException {
        TripsViewModel trips = new TripsViewModel(RuntimeEnvironment.getApplication());
        saved = trips.getTrips();
        // The empty forever-observer keeps the LiveData active, so its value keeps following the
        // stored trips without a lifecycle owner.
        saved.observeForever(list -> { });
        trips.clearTrips();
        for (String name : names) trips.insertTrip(TripDataTest.trip(name));
        // Polls until the list holds exactly the inserted count; save("Trip_A", "Trip_B") waits
        // for a size of 2, so an earlier clear that has not landed cannot pass.
        TripDataTest.await(() -> saved.getValue() != null && saved.getValue().size() == names.length);
        return saved.getValue();
    }

    @Before
    public void setUp() {
        // The delegate swap is process-wide, which is why tearDown sets it back to null, restoring
        // the default executor for later tests.
        TripDataTest.runArchTasksAtOnce();
    }

    @After
    public void tearDown() {
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private static void idle() {
        // Runs every task queued on the main looper now, such as LiveData deliveries, list layout
        // and Glide results posted back to the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes the named files into the trip's media folder. */
    private static void tripFiles(String trip, String... names) throws IOException {
        // The folder is the app folder name plus "." plus the trip name. For "Trip_A" that is
        // <folderName>.Trip_A, and mkdirs fails the assert if it already exists, so each test uses
        // a trip name once.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.instance.getFolderName() + "." + trip);
        assertTrue(folder.mkdirs());
        // Every file gets the same 4x4 JPEG bytes at quality 90, whatever its extension, so each
        // one has content to read.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @Test
    public void aSavedTripIsListedAndOpensItsDetails() throws InterruptedException {
        Trip trip = save("Trip_A").get(0);
        TripsActivity activity = Robolectric.buildActivity(TripsActivity.class).setup().get();
        idle();
        // No dialog has been opened while the list is shown.
        assertNull(ShadowDialog.getLatestDialog());
        // The empty-data text is hidden once at least one trip is listed.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty_data).getVisibility());
        View row = ((RecyclerView) activity.findViewById(R.id.rv_trips_recycler)).getChildAt(0);
        assertEquals("Trip_A", ((TextView) row.findViewById(R.id.tv_trip_name)).getText().toString());

        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The default of -1 makes a missing TripID extra fail the comparison with the real id.
        assertEquals(trip.getId(), details.getIntExtra("TripID", -1));

        activity.onBackPressed();
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), menu.getComponent().getClassName());
        // Back opens the dashboard with FLAG_ACTIVITY_CLEAR_TOP set; the mask test checks only
        // that bit, ignoring other flags.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void clearingAllTripsThroughTheDialogEmptiesTheList() throws InterruptedException {
        save("Trip_A", "Trip_B");
        TripsActivity activity = Robolectric.buildActivity(TripsActivity.class).setup().get();
        idle();
        // the list's views change on the main thread: the writer thread's news goes through the main looper
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            // Disk work runs inline on the calling thread, while main-thread posts wait on the
            // main looper until idle() drains them.
            @Override public void executeOnDiskIO(Runnable r) { r.run(); }
            @Override public void postToMainThread(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
            @Override public boolean isMainThread() { return Looper.getMainLooper().isCurrentThread(); }
        });
        // clickMenuItem returns true only when the menu item exists and the activity handles it.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.delete_all));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // Each poll drains the main looper first, so the posted LiveData update can reach saved
        // before the emptiness check.
        TripDataTest.await(() -> {
            idle();
            return saved.getValue().isEmpty();
        });
        // Clearing the trips also starts the dashboard.
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_data).getVisibility());
    }

    @Test
    public void detailsShowTheTripAndDeleteOnlyIt() throws InterruptedException, IOException {
        // Index 0 is Trip_A, the first inserted, as the name check below confirms; only Trip_A
        // gets a media folder.
        Trip trip = save("Trip_A", "Trip_B").get(0);
        tripFiles("Trip_A", "photo.jpg");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TripDetailsActivity.class).putExtra("TripID", trip.getId());
        TripDetailsActivity activity = Robolectric.buildActivity(TripDetailsActivity.class, open).setup().get();
        idle();
        assertEquals("Trip_A", ((TextView) activity.findViewById(R.id.tv_trip_name)).getText().toString());
        // The duration text shows minutes and seconds, including a zero seconds part.
        assertEquals("30m 0s", ((TextView) activity.findViewById(R.id.tv_trip_duration)).getText().toString());
        ImageView image = activity.findViewById(R.id.iv_trip_img);
        // Glide decodes the first file of the trip's folder on its own threads
        TripDataTest.await(() -> {
            idle();
            return image.getDrawable() != null;
        });
        // A one-element array lets the map callback lambda hand back the map, since a lambda
        // cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(m -> map[0] = m);
        idle();
        // the camera sits at the start point
        assertEquals(51.5, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(-0.1, map[0].getCameraPosition().target.longitude, 1e-9);

        // a list row bound again to a trip without media loses the other trip's thumbnail
        TripAdapter adapter = new TripAdapter(activity);
        // Position 0 is Trip_A, whose folder holds photo.jpg; position 1 is Trip_B, which has no
        // folder.
        adapter.setTrips(saved.getValue());
        TripAdapter.TripViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        TripDataTest.await(() -> {
            idle();
            return row.getImageView().getDrawable() != null;
        });
        // Rebinding the same holder to Trip_B must clear the drawable Trip_A's load left behind.
        adapter.onBindViewHolder(row, 1);
        idle();
        assertNull(row.getImageView().getDrawable());

        image.performClick();
        // Tapping the details image opens the gallery for this trip by name.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Trip_A", gallery.getStringExtra("TripName"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.delete_all));
        // Delete finishes the details screen at once; the removal lands later, so the next line
        // polls for it.
        assertTrue(activity.isFinishing());
        TripDataTest.await(() -> saved.getValue().size() == 1);
        // Only the opened trip is deleted; Trip_B remains.
        assertEquals("Trip_B", saved.getValue().get(0).getName());

        // opened with no trip: the map gets no route, and delete only closes the screen
        TripDetailsActivity none = Robolectric.buildActivity(TripDetailsActivity.class).setup().get();
        idle();
        assertTrue(shadowOf(none).clickMenuItem(R.id.delete_all));
        assertTrue(none.isFinishing());
    }

    /**
     * Takes the first attached fragment of the given kind and asserts its grid's item count and
     * the empty-text visibility. It returns the grid, or throws AssertionError when no fragment of
     * that kind is attached.
     */
    private static <T extends Fragment> RecyclerView grid(TripGalleryActivity activity, Class<T> kind, int id, int count, int empty) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                // getView is non-null here because gallery has set the activity up and drained the
                // looper.
                RecyclerView grid = fragment.getView().findViewById(id);
                assertEquals(count, grid.getAdapter().getItemCount());
                assertEquals(empty, fragment.getView().findViewById(R.id.tv_empty_text).getVisibility());
                return grid;
            }
        }
        throw new AssertionError(kind.getSimpleName() + " not shown");
    }

    private static TripGalleryActivity gallery(String trip) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TripGalleryActivity.class).putExtra("TripName", trip);
        TripGalleryActivity activity = Robolectric.buildActivity(TripGalleryActivity.class, open).setup().get();
        idle();
        return activity;
    }

    @Test
    public void theGalleryListsTheTripsVideosAndImagesAndOpensOne() throws IOException {
        // One .mp4 and two .jpg files give 1 video and 2 images, with both empty texts gone.
        tripFiles("Trip_G", "clip1.mp4", "shot1.jpg", "shot2.jpg");
        TripGalleryActivity activity = gallery("Trip_G");
        RecyclerView videos = grid(activity, TripVideosFragment.class, R.id.rv_videos_recycler, 1, View.GONE);
        grid(activity, TripImagesFragment.class, R.id.rv_images_recycler, 2, View.GONE);

        videos.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // The file goes out as a content URI under the app's provider authority, and its path ends
        // with the trip folder and file name.
        assertEquals("com.ax.dashcam.speedometer.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/.Trip_G/clip1.mp4"));

        // Trip_None has no folder, so both grids are empty and both empty texts show.
        TripGalleryActivity none = gallery("Trip_None");
        grid(none, TripVideosFragment.class, R.id.rv_videos_recycler, 0, View.VISIBLE);
        grid(none, TripImagesFragment.class, R.id.rv_images_recycler, 0, View.VISIBLE);
    }
}
