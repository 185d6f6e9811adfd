/*
 * Wraps one activity-recognition client and one broadcast PendingIntent aimed at
 * DetectedActivityReceiver. initialize and start both request updates every 30 seconds through
 * that intent; initialize reports the outcome to its callback, while start only logs a failure.
 * stop removes the updates registered with the same intent. The companion keeps the most recently
 * built instance.
 */
package managers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.ActivityRecognition
import com.teltavo.videospeedometer.App
import com.teltavo.videospeedometer.receivers.DetectedActivityReceiver

/**
 * Requests activity-recognition updates for DetectedActivityReceiver: at boot (initialize, which
 * reports the request's outcome) and while the home screen runs (start/stop). The client needs
 * Google Play services; where that is missing, the request fails with an ApiException.
 */
class AppInitializer(context: Context) {

    interface InitCallback {
        fun onSuccess(result: Void?)
        fun onFailure(e: Exception)
    }

    private val client = ActivityRecognition.getClient(context.applicationContext)
    /**
     * Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every build, so stop
     * removes what initialize or start requested, even from another instance. The intent is
     * mutable because the recognition service adds its results to it.
     */
    private val updatesIntent = PendingIntent.getBroadcast(context.applicationContext, 0,
        Intent(context.applicationContext, DetectedActivityReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

    init {
        instance = this
    }

    fun initialize(context: Context, callback: InitCallback) {
        client.requestActivityUpdates(detectionIntervalMillis, updatesIntent)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFailure(it) }
    }

    fun start(context: Context) {
        client.requestActivityUpdates(detectionIntervalMillis, updatesIntent)
            .addOnFailureListener { Log.e(tag, "start: " + it.message, it) }
    }

    fun stop(context: Context) {
        client.removeActivityUpdates(updatesIntent)
    }

    companion object {
        private const val tag = "AppInitializer"
        /**
         * 30_000 ms is an update every 30 seconds, shared by initialize and start.
         */
        private const val detectionIntervalMillis = 30_000L
        private var instance: AppInitializer? = null

        /** The last one made, else one for the application; null before the application starts. */
        fun getInstance(): AppInitializer? = instance ?: App.getContext()?.let { AppInitializer(it) }
    }
}
