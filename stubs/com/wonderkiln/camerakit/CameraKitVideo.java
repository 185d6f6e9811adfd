package com.wonderkiln.camerakit;

import java.io.File;

/** Stand-in for CameraKit's recorded video (see CameraView). */
public final class CameraKitVideo {

    private final File videoFile;

    CameraKitVideo(File videoFile) {
        this.videoFile = videoFile;
    }

    public File getVideoFile() {
        return videoFile;
    }
}
