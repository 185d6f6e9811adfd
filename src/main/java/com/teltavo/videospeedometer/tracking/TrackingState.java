package com.teltavo.videospeedometer.tracking;

import android.location.Location;

/**
 * Mutable holder for the current tracking fields. Every field starts as false or null. Title, note
 * and enabled have setters but no getters here, so this class stores them without ever reading
 * them back.
 */
public final class TrackingState {

    private boolean active;

    /**
     * Stays null until setLocation is called, so callers of getLocation must handle null.
     */
    private Location location;

    private String description;

    private String status;

    private String name;

    private String note;

    private String title;

    private String value;

    private boolean enabled;

    public final String getName() {
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(final boolean active) {
        this.active = active;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setValue(final String value) {
        this.value = value;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    public final Location getLocation() {
        return this.location;
    }

    public final void setStatus(final String status) {
        this.status = status;
    }

    public final void setNote(final String note) {
        this.note = note;
    }

    public final void setLocation(final Location location) {
        this.location = location;
    }

}
