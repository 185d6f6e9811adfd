/*
 * Holds the path, name, URI, title and video flag describing one media item, set and read through
 * plain accessors.
 */
package com.teltavo.videospeedometer.tracking;

import android.net.Uri;

public final class MediaInfo {

    private String path;

    private String name;

    private Uri uri;

    private String title;

    /**
     * Boxed Boolean, so getVideo can return null as well as true or false.
     */
    private Boolean video;

    public final String getPath() {
        return this.path;
    }

    public final void setPath(final String path) {
        this.path = path;
    }

    /**
     * name and title have setters but no getters in this class, so they are stored but never read
     * back here.
     */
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

    public final Boolean getVideo() {
        return this.video;
    }

    public final void setVideo(final Boolean video) {
        this.video = video;
    }

}
