/*
 * A plain holder for one saved trip. Every measure is kept as a string, exactly as stored, with no
 * parsing or units here. Only id can change after construction.
 */
package com.teltavo.videospeedometer.model;

/**
 * One row of the trips table. The constructor takes the columns in the table's order after id;
 * the id is set afterwards, and stays 0 until the row is read back.
 */
public class Trip {

    /**
     * Not final, unlike the rest, so the row id can be set once the database has assigned it.
     */
    private int id;
    private final String name;
    /**
     * In "MMMM d, yyyy" form, which DistanceTracker.tripsBetween parses to compare days; a date in
     * another form is left out of its ranges.
     */
    private final String date;
    /**
     * Text with its unit, such as "12.5km" or "3.1mi", in the form that DistanceTracker parses.
     */
    private final String distance;
    private final String avgSpeed;
    private final String maxSpeed;
    private final String startDateTime;
    private final String endDateTime;
    private final String startTime;
    private final String endTime;
    private final String duration;
    /**
     * Coordinates are kept as text; a caller turns them into numbers itself.
     */
    private final String startLat;
    private final String startLng;
    private final String endLat;
    private final String endLng;

    /**
     * All parameters are Strings, so a swapped pair still compiles and is stored in the wrong
     * fields.
     */
    public Trip(String name, String date, String distance, String avgSpeed, String maxSpeed, String startDateTime, String endDateTime,
                String startTime, String endTime, String duration, String startLat, String startLng, String endLat, String endLng) {
        this.name = name;
        this.date = date;
        this.distance = distance;
        this.avgSpeed = avgSpeed;
        this.maxSpeed = maxSpeed;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public String getDate() {
        return this.date;
    }

    public String getDistance() {
        return this.distance;
    }

    public String getAvgSpeed() {
        return this.avgSpeed;
    }

    public String getMaxSpeed() {
        return this.maxSpeed;
    }

    /** The top speed, as GraphsActivity names maxSpeed. */
    public String getTopSpeed() {
        return this.maxSpeed;
    }

    public String getStartDateTime() {
        return this.startDateTime;
    }

    public String getEndDateTime() {
        return this.endDateTime;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getStartLat() {
        return this.startLat;
    }

    public String getStartLng() {
        return this.startLng;
    }

    public String getEndLat() {
        return this.endLat;
    }

    public String getEndLng() {
        return this.endLng;
    }
}
