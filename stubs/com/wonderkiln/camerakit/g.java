package com.wonderkiln.camerakit;

/** Stand-in for CameraKit's result callback (see CameraView), under the one-letter names the app's code calls. */
public interface g<T> {

    void a(T result);
}
