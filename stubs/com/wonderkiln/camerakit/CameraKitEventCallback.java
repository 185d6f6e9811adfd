package com.wonderkiln.camerakit;

/** Stand-in for CameraKit's result callback (see CameraView). */
public interface CameraKitEventCallback<T> {

    void callback(T event);
}
