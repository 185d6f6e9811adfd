/*
 * Reads trips through the TripDao of the shared database. liveTrips adapts the DAO's
 * support-library LiveData to an AndroidX one, tripsBetween filters by parsed date, and
 * getMilestoneLevel sums distances in km. The last two call dao.getTrips() afresh on each call.
 */
package com.teltavo.videospeedometer.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.teltavo.videospeedometer.dao.TripDao;
import com.teltavo.videospeedometer.databases.DBManager;
import com.teltavo.videospeedometer.model.Trip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The saved trips as the AndroidX screens read them: all of them as LiveData, those of a date range, and the
 * milestone level their distance reaches.
 */
public final class DistanceTracker extends AndroidViewModel {

    /**
     * A SimpleDateFormat built from this pattern alone uses the device's default locale, so month
     * names are parsed in that language.
     */
    public static final String DATE_FORMAT = "MMMM d, yyyy";
    public static final double MILESTONE_KM = 100.0;
    public static final double KM_PER_MILE = 1.609344;

    private final TripDao dao = DBManager.Companion.getDatabase().getTripDao();

    public DistanceTracker(Application application) {
        super(application);
    }

    /**
     * All trips, relayed from the database's support-library LiveData while this one is observed: each list once,
     * as the trips change (the source hands its last list again whenever this one becomes active).
     */
    public LiveData<List<Trip>> liveTrips() {
        // Each call builds a separate LiveData over a fresh DAO query, so two calls give two
        // independent sources.
        final android.arch.lifecycle.LiveData<List<Trip>> source = dao.getAllTrips();
        return new LiveData<List<Trip>>() {
            private final android.arch.lifecycle.Observer<List<Trip>> relay = trips -> {
                // The reference comparison skips only the very same list object handed again on
                // reactivation; a new list with equal contents is still set.
                if (trips != getValue()) setValue(trips);
            };

            @Override
            protected void onActive() {
                source.observeForever(relay);
            }

            @Override
            protected void onInactive() {
                source.removeObserver(relay);
            }
        };
    }

    /** The trips whose date ("MMMM d, yyyy", as trips are saved) lies from `from` to `till`, both days included. */
    public ArrayList<Trip> tripsBetween(String from, String till) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        ArrayList<Trip> trips = new ArrayList<>();
        try {
            // A from or till that does not match the pattern surfaces as IllegalArgumentException,
            // while a trip whose own date fails to parse is only skipped.
            Date start = format.parse(from);
            Date end = format.parse(till);
            for (Trip trip : dao.getTrips()) {
                Date date = parse(format, trip.getDate());
                // A trip on the start or end day itself passes, since only dates before start or
                // after end are excluded.
                if (date != null && !date.before(start) && !date.after(end)) trips.add(trip);
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return trips;
    }

    /**
     * One level for each MILESTONE_KM km of all trips together (miles turned into km): the milestone screen
     * shows levels 0 to 2 as its three states, and 3 as reached.
     */
    public int getMilestoneLevel() {
        double km = 0;
        for (Trip trip : dao.getTrips()) km += km(trip.getDistance());
        // Truncates toward zero: 250 km gives 2, 99.9 km gives 0, and 100 mi (160.93 km) gives 1.
        // There is no upper cap here.
        return (int) (km / MILESTONE_KM);
    }

    private static Date parse(SimpleDateFormat format, String date) {
        try {
            return date == null ? null : format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A saved distance such as "12.5km" or "3.1mi" in km; 0 when it holds no number. */
    private static double km(String distance) {
        if (distance == null) return 0;
        boolean miles = distance.endsWith("mi");
        try {
            // "3.1mi" becomes 3.1 × 1.609344 ≈ 4.99 km. Only a unit at the very end is removed, so
            // any other text makes the parse fail and counts as 0.
            double value = Double.parseDouble(distance.replaceAll("(km|mi)$", ""));
            return miles ? value * KM_PER_MILE : value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
