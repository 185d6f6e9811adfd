/*
 * Reacts to the device finishing boot by asking the shared AppInitializer instance to initialize
 * with the receiving context, passing a StatusCallback that logs the outcome under this receiver's
 * tag.
 */
package com.teltavo.videospeedometer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import managers.AppInitializer;

import kotlin.jvm.internal.Intrinsics;

public final class BootReceiver extends BroadcastReceiver {

    private static String logTag = "BootReceiver";

    public static final String getLogTag() {
        return logTag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "onReceive of BootReceiver called.");
        // Any other action, or a missing action, makes the comparison false, so the receiver does
        // nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AppInitializer initializer = AppInitializer.Companion.getInstance();
            if (initializer != null) {
                initializer.initialize(context, new StatusCallback());
                return;
            }
            // A null instance ends in a NullPointerException rather than a skipped initialization.
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
