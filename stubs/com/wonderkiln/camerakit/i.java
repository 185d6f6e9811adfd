package com.wonderkiln.camerakit;

import android.graphics.Bitmap;

/** Stand-in for CameraKit's captured image (see CameraView): d() is its bitmap. */
public final class i {

    private final Bitmap bitmap;

    i(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap d() {
        return bitmap;
    }
}
