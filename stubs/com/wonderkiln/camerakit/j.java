package com.wonderkiln.camerakit;

import java.io.File;

/** Stand-in for CameraKit's recorded video (see CameraView): d() is its file. */
public final class j {

    private final File file;

    j(File file) {
        this.file = file;
    }

    public File d() {
        return file;
    }
}
