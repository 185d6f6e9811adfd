/*
 * Keeps the latest location fix and the speed readings as ready-made strings, with their unit in a
 * separate field. Each value is stored as given and read back unchanged; nothing here converts,
 * computes or validates.
 */
package com.teltavo.videospeedometer.tracking;

import android.location.Location;

/**
 * Mutable holder for the current tracking fields. Every field starts as false or null. Max speed,
 * distance and over-speed-limit have setters but no getters here, so this class stores them without
 * ever reading them back.
 */
public final class TrackingState {

    private boolean firstFix;

    /**
     * Holds the reference passed to setLocation, so later changes to that Location object show
     * through getLocation.
     */
    private Location location;

    private String speedLimit;

    /**
     * Speeds and the limit are text, not numbers, so any comparison, such as deciding
     * overSpeedLimit, happens outside this class and is stored through its setter.
     */
    private String currentSpeed;

    private String speedUnit;

    private String distance;

    private String maxSpeed;

    private String averageSpeed;

    private boolean overSpeedLimit;

    public final String getSpeedUnit() {
        return this.speedUnit;
    }

    public final void setSpeedUnit(final String speedUnit) {
        this.speedUnit = speedUnit;
    }

    /**
     * firstFix changes only through setFirstFix; this class never flips it on its own.
     */
    public final boolean isFirstFix() {
        return this.firstFix;
    }

    public final void setFirstFix(final boolean firstFix) {
        this.firstFix = firstFix;
    }

    public final String getAverageSpeed() {
        return this.averageSpeed;
    }

    public final void setMaxSpeed(final String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public final void setOverSpeedLimit(final boolean overSpeedLimit) {
        this.overSpeedLimit = overSpeedLimit;
    }

    public final String getSpeedLimit() {
        return this.speedLimit;
    }

    public final void setAverageSpeed(final String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public final String getCurrentSpeed() {
        return this.currentSpeed;
    }

    public final void setSpeedLimit(final String speedLimit) {
        this.speedLimit = speedLimit;
    }

    public final Location getLocation() {
        return this.location;
    }

    public final void setCurrentSpeed(final String currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public final void setDistance(final String distance) {
        this.distance = distance;
    }

    public final void setLocation(final Location location) {
        this.location = location;
    }

}
