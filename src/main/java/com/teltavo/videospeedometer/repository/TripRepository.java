/*
 * Wraps the trip DAO from the app database. Reads pass straight through, while insert, delete-one
 * and delete-all are queued on a private single-thread executor, so they run off the caller's
 * thread one at a time in the order submitted. The list of all trips is requested once, in the
 * constructor, and that same LiveData object is returned on every call.
 */
package com.teltavo.videospeedometer.repository;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import kotlin.jvm.internal.Intrinsics;

import com.teltavo.videospeedometer.dao.TripDao;
import com.teltavo.videospeedometer.model.Trip;
import com.teltavo.videospeedometer.databases.DBManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TripRepository {

    private final TripDao dao;

    private final LiveData<List<Trip>> allTrips;

    /**
     * One worker thread, so a clearTrips followed by an insert always runs the delete first.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * application is only checked for null; the database comes from DBManager.Companion.
     */
    public TripRepository(final Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        this.dao = DBManager.Companion.getDatabase().getTripDao();
        this.allTrips = this.dao.getAllTrips();
    }

    public final LiveData<List<Trip>> getAllTrips() {
        return this.allTrips;
    }

    /**
     * Runs on the calling thread, unlike the write methods, and does not wait for queued writes to
     * finish.
     */
    public final Trip getTrip(final int id) {
        return this.dao.getTripById(id);
    }

    public final void insert(final Trip trip) {
        Intrinsics.checkParameterIsNotNull(trip, "trip");
        this.executor.execute(new Runnable() {
            public final void run() {
                TripRepository.this.dao.insert(trip);
            }
        });
    }

    public final void clearTrips() {
        this.executor.execute(new Runnable() {
            public final void run() {
                TripRepository.this.dao.deleteAll();
            }
        });
    }

    public final void deleteTrip(final Trip trip) {
        Intrinsics.checkParameterIsNotNull(trip, "trip");
        this.executor.execute(new Runnable() {
            public final void run() {
                TripRepository.this.dao.delete(trip);
            }
        });
    }

}
