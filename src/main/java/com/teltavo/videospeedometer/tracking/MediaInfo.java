package com.teltavo.videospeedometer.tracking;

import android.net.Uri;

/**
 * Mutable holder for one media item. Name and title can be set but not read back through this
 * class.
 */
public final class MediaInfo {

    private String value;

    private String name;

    private Uri uri;

    private String title;

    /**
     * Boxed Boolean, so getFlag can return null as well as true or false.
     */
    private Boolean flag;

    public final String getValue() {
        return this.value;
    }

    public final void setValue(final String value) {
        this.value = value;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final void setUri(final Uri uri) {
        this.uri = uri;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final Boolean getFlag() {
        return this.flag;
    }

    public final void setFlag(final Boolean flag) {
        this.flag = flag;
    }

}
