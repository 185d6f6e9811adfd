/*
 * Checks trip storage end to end, through the view model's observed list and a separate
 * repository, and checks that the database singleton is built once when two threads ask for it
 * together. runArchTasksAtOnce makes the architecture components' tasks run synchronously, and
 * await polls for results that the repository's writer thread delivers later. Both helpers and the
 * trip builder are public and static so the screen tests can reuse them. setUp installs the
 * synchronous executor and tearDown removes it, so no other test inherits it.
 */
package com.teltavo.videospeedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.arch.lifecycle.LiveData;

import com.teltavo.videospeedometer.databases.DBManager;
import com.teltavo.videospeedometer.model.Trip;
import com.teltavo.videospeedometer.repository.TripRepository;
import com.teltavo.videospeedometer.viewmodel.TripsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TripDataTest {

    /** Runs Room's and LiveData's background work at once, on the calling thread. */
    public static void runArchTasksAtOnce() {
        // With this delegate, postValue and disk work run inline. isMainThread returning true lets
        // setValue and observer registration pass their main-thread checks from the test thread.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable r) { r.run(); }
            @Override public void postToMainThread(Runnable r) { r.run(); }
            @Override public boolean isMainThread() { return true; }
        });
        // Clearing the held instance means every test starts with no database, which the
        // concurrency test depends on: both of its callers must find none.
        DBManager.setInstance(null);
    }

    /** Waits for the repository's writer thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about 5 seconds), then asserts, so a write that
        // never lands fails the test instead of hanging it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Every field gets a fixed value, so a trip read back can be compared field by field with what
     * was written.
     */
    public static Trip trip(String name) {
        return new Trip(name, "May 1, 2026", "12.5km", "40kmph", "80kmph", "10:00:00 2026-05-01", "10:30:00 2026-05-01",
                "10:00:00 AM", "10:30:00 AM", "30m 0s", "51.5", "-0.1", "51.6", "-0.2");
    }

    @Before
    public void setUp() {
        runArchTasksAtOnce();
    }

    @After
    public void tearDown() {
        // Passing null puts back the default executor, so later tests in the same JVM run their
        // tasks on real threads again.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    @Test
    public void tripsAreInsertedReadDeletedAndCleared() throws InterruptedException {
        TripsViewModel viewModel = new TripsViewModel(RuntimeEnvironment.getApplication());
        LiveData<List<Trip>> trips = viewModel.getTrips();
        // An empty observer keeps the LiveData active; without one its value is never loaded and
        // stays null.
        trips.observeForever(list -> { });
        // Clearing first removes trips that earlier tests left behind, so the count of 2 below
        // holds.
        viewModel.clearTrips();
        viewModel.insertTrip(trip("Trip_A"));
        viewModel.insertTrip(trip("Trip_B"));
        await(() -> trips.getValue() != null && trips.getValue().size() == 2);

        TripRepository repository = new TripRepository(RuntimeEnvironment.getApplication());
        // Index 0 is taken to be the first trip inserted; the name check on the next lines
        // confirms that order.
        Trip first = trips.getValue().get(0);
        // The repository is a second instance, so this read shows the trip was stored and is not
        // merely held in the view model.
        Trip read = repository.getTrip(first.getId());
        assertEquals("Trip_A", read.getName());
        assertEquals("May 1, 2026", read.getDate());
        assertEquals("30m 0s", read.getDuration());
        assertEquals("-0.2", read.getEndLng());

        repository.deleteTrip(read);
        await(() -> trips.getValue().size() == 1);
        assertEquals("Trip_B", trips.getValue().get(0).getName());
        // After deletion, a lookup by the old id gives null rather than throwing.
        assertNull(repository.getTrip(first.getId()));

        viewModel.clearTrips();
        await(() -> trips.getValue().isEmpty());
    }

    @Test
    public void twoFirstCallsAtOnceShareOneDatabase() throws Exception {
        DBManager[] built = new DBManager[2];
        Thread[] callers = new Thread[2];
        // While this thread holds the Companion's monitor, each caller blocks as it enters
        // getDatabase's locked section, so both have begun their first call before either can
        // build.
        synchronized (DBManager.Companion) {
            for (int i = 0; i < 2; i++) {
                int caller = i;
                callers[i] = new Thread(() -> built[caller] = DBManager.Companion.getDatabase());
                callers[i].start();
            }
            // both have found no database and wait for the lock
            for (Thread caller : callers) await(() -> caller.getState() == Thread.State.BLOCKED);
        }
        // The joins come after the lock is released; the first caller builds, and the second must
        // then find that database instead of building another.
        for (Thread caller : callers) caller.join();
        assertSame(built[0], built[1]);
        // The instance handed out is the one DBManager stores, not a separate copy.
        assertSame(built[0], DBManager.getInstance());
    }
}
