/*
 * Builds the permission list that onboarding requests, choosing the last entry by API level.
 */
package com.teltavo.videospeedometer.helpers

import android.Manifest
import android.content.Context
import android.os.Build

/** The runtime permissions that onboarding asks for before recording. */
object PermissionHelper {
    /**
     * Camera, microphone and location for recording with the speed; storage only below API 29, where the
     * app folder needs it; activity recognition from API 29, which HomeActivity checks and never asks for.
     * The context is not read, so a screen may call this while it is being constructed.
     */
    fun getRequiredPermissions(context: Context): Array<String> {
        val permissions = arrayListOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Exactly one of the two is added, so the array always has five entries: for example, four
        // base permissions plus WRITE_EXTERNAL_STORAGE below API 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else permissions.add(Manifest.permission.ACTIVITY_RECOGNITION)
        // A fresh array on each call, so a caller may change it.
        return permissions.toTypedArray()
    }
}
