/*
 * Handles activity-recognition broadcasts by picking the most confident reading that is neither
 * tilting nor unknown, then acting only when its confidence exceeds 80. The reading's type is
 * stored in shared preferences, so the previous type survives across receiver instances. A trip
 * prompt is shown when the new type is in-vehicle and differs from the stored one. Other types are
 * only logged.
 */
package com.teltavo.videospeedometer.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.ax.dashcam.speedometer.R
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.teltavo.videospeedometer.App
import com.teltavo.videospeedometer.notification.TripNotifier

class DetectedActivityReceiver : BroadcastReceiver() {

    private val activityTypeKey = "lastActivityType"
    /**
     * This field is overwritten from preferences on every call, so it carries no state between
     * broadcasts; -1 means nothing is stored yet.
     */
    private var lastActivityType = -1

    /** Whether the type differs from the stored one, which is the case in which it is written. */
    private fun persistActivity(context : Context, activity : DetectedActivity) : Boolean {
        val sharedPreferences = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE)
        // Reading the stored type first lets a fresh receiver instance compare against the
        // previous broadcast's reading.
        lastActivityType = sharedPreferences.getInt(activityTypeKey, -1)
        if(lastActivityType != activity.type)
        {
            lastActivityType = activity.type

                sharedPreferences.edit().putInt(activityTypeKey,lastActivityType).apply()
            return true
        }
        return false
    }

    private fun notifyInVehicle() {
        Log.d(tag, "DetectedActivityReceiver: In Vehicle")
        // This uses the application context, not the receiver's, and the !! throws if that context
        // or the app name is null.
        TripNotifier.instance.show(App.context!!, App.context?.resources?.getString(R.string.app_name)!!, "Are you driving? Do you want to start a trip?")

    }
    private fun logOutOfVehicle(){
        Log.d("TAYYAB", "DetectedActivityReceiver: Out of Vehicle")
    }

    override fun onReceive(
        context: Context, intent: Intent) {
        Log.d(tag, "onReceive of DetectedActivityReceiver called.")
        if (ActivityRecognitionResult.hasResult(intent)) {
            val result = ActivityRecognitionResult.extractResult(intent)!!
            val mostProbableActivity = findMostProbable(result.probableActivities as ArrayList<DetectedActivity>)
            // The check is strict, so a confidence of 80 is ignored and 81 passes.
            if(mostProbableActivity.confidence > minConfidence) {
                // The trip prompt comes once a drive, when the type changes to in-vehicle.
                val typeChanged = persistActivity(context, mostProbableActivity)
                if (mostProbableActivity.type == DetectedActivity.IN_VEHICLE) {
                    // For example, walking followed by in-vehicle prompts once, and a second
                    // in-vehicle reading does not prompt again.
                    if (typeChanged) notifyInVehicle()
                } else
                    logOutOfVehicle()
            }

        }
    }

    companion object {
        private var tag = "DetectedActivityReceivr"
        private var minConfidence : Int = 80

        fun findMostProbable(detectedActivities: ArrayList<DetectedActivity>):DetectedActivity {
            var maxConfidence = 0
            // This fallback is returned for an empty list or one holding only tilting or unknown
            // entries. Its confidence of 4 fails the threshold in onReceive.
            var mostProbable =  DetectedActivity(DetectedActivity.IN_VEHICLE, 4)
            for (detectedActivity in detectedActivities) {
                // tilting and unknown readings are skipped
                if(detectedActivity.type == DetectedActivity.TILTING || detectedActivity.type == DetectedActivity.UNKNOWN)
                {
                } else {
                    Log.w(tag, "Received a Detected Activity that was not tilting / unknown")
                    // The comparison is strict, so on a tie the earlier entry wins. For [STILL 50,
                    // WALKING 50], STILL is returned.
                    if(maxConfidence < detectedActivity.confidence)
                    {
                        maxConfidence = detectedActivity.confidence
                        mostProbable = detectedActivity
                    }
                }
            }
            return mostProbable
        }
    }
}
