/*
 * Logs a "startup" event carrying the given activity's simple class name each time start runs, so
 * the event names the screen without its package.
 */
package utils

import android.app.Activity
import com.teltavo.videospeedometer.common.Analytics

/** Tracks each start of the screen that it is given (an analytics event named after the screen). */
class StartupTracker(private val activity: Activity) {

    fun start() {
        Analytics.getInstance().logEvent("startup", activity.javaClass.simpleName)
    }

    companion object {
        /** The request code of the overlay settings screen. */
        fun overlayRequestCode() = 1001
    }
}
