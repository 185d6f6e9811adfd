/*
 * Logs the outcome of a boot-time AppInitializer run under the BootReceiver log tag.
 */
package com.teltavo.videospeedometer.receivers;

import android.util.Log;

import managers.AppInitializer;

public final class StatusCallback implements AppInitializer.InitCallback {
    StatusCallback() {
    }

    @Override
    public void onFailure(Exception e) {
        Log.e(BootReceiver.getLogTag(), "onFailure: " + e.getMessage(), e);
    }

    @Override
    public void onSuccess(Void result) {
        // A success that carries a null result is not logged.
        if (result != null) {
            Log.d(BootReceiver.getLogTag(), "onSuccess: " + result);
        }
    }
}
