package com.wonderkiln.camerakit;

import android.graphics.Bitmap;

/** Stand-in for CameraKit's captured image (see CameraView). */
public final class CameraKitImage {

    private final Bitmap bitmap;

    CameraKitImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
