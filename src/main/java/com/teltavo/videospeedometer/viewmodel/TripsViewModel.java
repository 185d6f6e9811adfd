package com.teltavo.videospeedometer.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.teltavo.videospeedometer.model.Trip;
import com.teltavo.videospeedometer.repository.TripRepository;

import java.util.List;

/**
 * Has no no-argument constructor, so creating it through ViewModelProviders needs a factory that
 * supplies the Application.
 */
public final class TripsViewModel extends ViewModel {

    private final TripRepository repository;
    private final LiveData<List<Trip>> trips;

    /**
     * @param application the Application
     */
    public TripsViewModel(Application application) {
        super();
        this.repository = new TripRepository(application);
        // Fetched once here, so every getTrips caller observes the same LiveData for this
        // ViewModel's lifetime.
        this.trips = this.repository.getAllTrips();
    }

    public final LiveData<List<Trip>> getTrips() {
        return this.trips;
    }

    /**
     * Inserts a trip through the repository.
     *
     * @param trip the Trip to be inserted
     */
    public final void insertTrip(Trip trip) {
        this.repository.insert(trip);
    }

    /**
     * Clears the trips through the repository.
     */
    public final void clearTrips() {
        this.repository.clearTrips();
    }
}
