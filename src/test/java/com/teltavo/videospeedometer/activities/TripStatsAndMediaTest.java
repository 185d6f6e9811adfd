/*
 * Checks the graphs, milestone, media and video player screens against trips and files that each
 * test puts in place first. The helper save replaces the stored trips through TripsViewModel and
 * waits on the database until exactly those trips are there, so each screen opens on a known set.
 * The helper trip builds each one dated some days back from today. The media test writes files
 * into a trip folder on external storage. The tests read screens through their bindings and
 * through the dialog that ShadowDialog saw last.
 */
package com.teltavo.videospeedometer.activities;

import static com.teltavo.videospeedometer.TripDataTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ax.dashcam.speedometer.R;
import com.teltavo.videospeedometer.TripDataTest;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.databases.DBManager;
import com.teltavo.videospeedometer.model.Trip;
import com.teltavo.videospeedometer.viewmodel.DistanceTracker;
import com.teltavo.videospeedometer.viewmodel.TripsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.ArrayList;

import chart.ChartData;
import databinding.ActivityGraphsBinding;
import fragments.PhotosFragment;
import fragments.VideosFragment;

@RunWith(RobolectricTestRunner.class)
public class TripStatsAndMediaTest {

    @Before
    public void setUp() {
        TripDataTest.runArchTasksAtOnce();
    }

    @After
    public void tearDown() {
        // Putting the default executor back keeps the delegate chosen in setUp out of later tests.
        android.arch.core.executor.ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /** A trip of the given day (0 today, 1 yesterday ...), saved under the date format that trips are saved in. */
    private static Trip trip(int daysAgo, String distance, String avgSpeed, String maxSpeed) {
        // Counting back from today ties the weekly filter's seven-day cut to the day of the run
        // rather than to fixed dates.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        String date = new SimpleDateFormat(DistanceTracker.DATE_FORMAT).format(day.getTime());
        // Only the name, date, distance and the two speeds are set; the other fields stay null.
        return new Trip("Trip_" + daysAgo, date, distance, avgSpeed, maxSpeed, null, null, null, null, null, null, null, null, null);
    }

    /** Replaces the saved trips with these, through the trips' view model as the recording screen saves them. */
    private static void save(Trip... trips) throws InterruptedException {
        TripsViewModel viewModel = new TripsViewModel(RuntimeEnvironment.getApplication());
        // Clearing first means the stored list ends up holding only these trips.
        viewModel.clearTrips();
        for (Trip trip : trips) viewModel.insertTrip(trip);
        // the distances, not the count: the trips saved before may be as many as these
        List<String> distances = new ArrayList<>();
        for (Trip trip : trips) distances.add(trip.getDistance());
        // The stored distances must equal these in the same order, because List.equals compares
        // position by position.
        await(() -> {
            List<String> saved = new ArrayList<>();
            for (Trip trip : DBManager.Companion.getDatabase().getTripDao().getTrips()) saved.add(trip.getDistance());
            return saved.equals(distances);
        });
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void graphsAverageAllTripsAndTheWeeklyFilterKeepsTheLastSevenDays() throws InterruptedException {
        save(trip(0, "12.5km", "40kmph", "80kmph"), trip(1, "7.5km", "60kmph", "100kmph"), trip(20, "40km", "20kmph", "30kmph"));
        ActivityController<GraphsActivity> graphs = Robolectric.buildActivity(GraphsActivity.class).setup();
        ActivityGraphsBinding binding = graphs.get().mBinding;
        // left and opened again: the saved trips are counted once
        graphs.pause().stop().restart().resume();
        assertEquals("Graphs", text(binding.tvTitle));
        // Over all three trips: speeds (40 + 60 + 20) / 3 = 40, distances (12.5 + 7.5 + 40) / 3 =
        // 20.0 and top speeds (80 + 100 + 30) / 3 = 70. Each figure is the mean over the trips,
        // not a sum or a maximum.
        assertEquals("40 km/h", text(binding.tvAvgSpeed));
        assertEquals("20.0 km", text(binding.tvDistance));
        assertEquals("70 km/h", text(binding.tvTopSpeed));
        ChartData data = binding.chart.getData();
        // The chart holds three data sets. The first has one entry per trip, three here.
        assertEquals(3, data.getDataSets().size());
        assertEquals(3, data.getDataSets().get(0).getEntries().size());
        assertEquals(9f, data.getDataSets().get(0).getEntries().get(2).getX(), 0f);
        assertEquals(40f, data.getDataSets().get(2).getEntries().get(2).getY(), 0f);

        // In the range dialog, picking Weekly and pressing OK closes it and relabels the button.
        binding.btnWeekly.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbtnWeekly).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Weekly", text(binding.btnWeekly));
        // Only today's and yesterday's trips fall within seven days: (40 + 60) / 2 = 50, (12.5 +
        // 7.5) / 2 = 10.0 and (80 + 100) / 2 = 90. The second data set shrinks to those two
        // entries.
        assertEquals("50 km/h", text(binding.tvAvgSpeed));
        assertEquals("10.0 km", text(binding.tvDistance));
        assertEquals("90 km/h", text(binding.tvTopSpeed));
        assertEquals(2, binding.chart.getData().getDataSets().get(1).getEntries().size());

        binding.btnWeekly.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Choosing All and then pressing Cancel leaves the Weekly range and its label in place.
        dialog.findViewById(R.id.rbtnAll).performClick();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Weekly", text(binding.btnWeekly));
    }

    @Test
    public void graphsCountMphAndMilesInKmAndShowAnEmptyRangeAsZeros() throws InterruptedException {
        save(trip(10, "10km", "40kmph", "80kmph"), trip(20, "5mi", "50mph", "100mph"));
        ActivityGraphsBinding binding = Robolectric.buildActivity(GraphsActivity.class).setup().get().mBinding;
        // 50 mph is 80 km/h, 100 mph 161 km/h and 5 mi 8.05 km
        assertEquals("60 km/h", text(binding.tvAvgSpeed));
        // More precisely, 5 mi is 8.047 km, so (10 + 8.047) / 2 = 9.02 shows as 9.0. The speeds
        // work the same way: (40 + 80.47) / 2 = 60.23 shows as 60, and (80 + 160.93) / 2 = 120.47
        // shows as 120.
        assertEquals("9.0 km", text(binding.tvDistance));
        assertEquals("120 km/h", text(binding.tvTopSpeed));

        binding.btnWeekly.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbtnWeekly).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("Weekly", text(binding.btnWeekly));
        // The trips are 10 and 20 days old, both outside the seven days. The empty range gives
        // zeros and an empty first data set.
        assertEquals("0 km/h", text(binding.tvAvgSpeed));
        assertEquals("0.0 km", text(binding.tvDistance));
        assertEquals("0 km/h", text(binding.tvTopSpeed));
        assertEquals(0, binding.chart.getData().getDataSets().get(0).getEntries().size());
    }

    @Test
    public void milestoneLevelsMoveTheBarAndOnlyTheThirdShowsTheRewardThatGoesHome() throws InterruptedException {
        // Each round stores a single trip and expects this bar state: 99 km gives 1, 100 km gives
        // 2, and 125 mi (about 201 km), 450 km and 300 km give 3.
        String[] distances = {"99km", "100km", "125mi", "450km", "300km"};
        int[] states = {1, 2, 3, 3, 3};
        for (int i = 0; i < distances.length; i++) {
            // save replaces the trips, so each round's screen sees only that round's distance.
            save(trip(0, distances[i], "40kmph", "80kmph"));
            MilesstoneActivity milestones = Robolectric.buildActivity(MilesstoneActivity.class).setup().get();
            assertEquals(distances[i], states[i], milestones.getBinding().stateProgressBar.getCurrentStateNumber());
            if (i < distances.length - 1) {
                // getLatestDialog keeps the last dialog shown during the test, so null here also
                // proves that no earlier round showed one. This means 125 mi and 450 km reach
                // state 3 without the reward.
                assertNull(distances[i], ShadowDialog.getLatestDialog());
                milestones.getBinding().btnBack.performClick();
                assertTrue(milestones.isFinishing());
                continue;
            }
            // Only the 300 km round shows the reward. Its button opens HomeActivity and finishes
            // the screen.
            Dialog reward = ShadowDialog.getLatestDialog();
            assertTrue(reward.isShowing());
            reward.findViewById(R.id.btnGotit).performClick();
            assertEquals(HomeActivity.class.getName(), shadowOf(milestones).getNextStartedActivity().getComponent().getClassName());
            assertTrue(milestones.isFinishing());
        }
    }

    @Test
    public void mediaTabsListTheAppFolderFilesAndSwapColoursAndTheDeleteDialogCloses() throws Exception {
        // This is the same folder naming the recording test reads, with 1 in place of the start
        // time.
        File tripFolder = new File(Environment.getExternalStorageDirectory(), AppConstants.instance.getFolderName() + ".Trip_1");
        // mkdirs returns false when the folder already exists, so this also shows the test starts
        // without it.
        assertTrue(tripFolder.mkdirs());
        File video = new File(tripFolder, "Video_1.mp4");
        assertTrue(video.createNewFile());
        assertTrue(new File(tripFolder, "Image_1.jpg").createNewFile());
        MediaTripActivity media = Robolectric.buildActivity(MediaTripActivity.class).setup().get();
        // Idling lets the first tab's fragment be added before the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = media.getSupportFragmentManager().findFragmentById(R.id.MediaContainer);
        assertTrue(tab instanceof VideosFragment);
        ListView list = (ListView) tab.getView();
        assertEquals(1, list.getCount());
        // Clicking row 0 plays that file, and the extra carries its file Uri as a string.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(media).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(video).toString(), play.getStringExtra("videoPath"));

        media.getBinding().tvPhotos.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab = media.getSupportFragmentManager().findFragmentById(R.id.MediaContainer);
        assertTrue(tab instanceof PhotosFragment);
        // The photos list holds bare file names, not paths.
        assertEquals("Image_1.jpg", ((ListView) tab.getView()).getItemAtPosition(0));
        int black = media.getResources().getColor(R.color.black);
        int white = media.getResources().getColor(R.color.white);
        // The selected tab has black text and the other has white; tapping Videos swaps the two
        // back.
        assertEquals(black, media.getBinding().tvPhotos.getCurrentTextColor());
        assertEquals(white, media.getBinding().tvVideos.getCurrentTextColor());
        media.getBinding().tvVideos.performClick();
        assertEquals(white, media.getBinding().tvPhotos.getCurrentTextColor());
        assertEquals(black, media.getBinding().tvVideos.getCurrentTextColor());

        // Cancel is tried first and Delete second, and each must close the same "Delete all media"
        // dialog.
        for (int button : new int[] {R.id.btnCancel, R.id.btnDelete}) {
            media.getBinding().btnDelete.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Delete all media", text(dialog.findViewById(R.id.tvDialogTitle)));
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        media.getBinding().btnBack.performClick();
        assertTrue(media.isFinishing());
    }

    @Test
    public void thePlayerPlaysTheVideoPathWithControlsAndBackClosesIt() {
        String path = "file:///sdcard/VideoSpeedoMeter/Video_1.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("videoPath", path);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(player.getMBinding().videoView);
        assertEquals(path, video.getVideoURIString());
        // START shows the view was told to play, not only given the Uri.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
