package com.teltavo.videospeedometer.dao;

import android.arch.lifecycle.LiveData;

import com.teltavo.videospeedometer.model.Trip;

import java.util.List;

/**
 * Operations on the trips table: an observed list, a single lookup, insert and delete.
 */
public interface TripDao {


    long insert(Trip trip);

    LiveData<List<Trip>> getAllTrips();

    /** All trips, read at once on the caller's thread. */
    List<Trip> getTrips();

    Trip getTripById(final int id);

    void deleteAll();

    void delete(Trip trip);

}
