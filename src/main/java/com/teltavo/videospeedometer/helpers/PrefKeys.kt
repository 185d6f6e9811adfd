/*
 * Gathers the string keys that the AndroidX screens use with Prefs. Some are read from
 * AppConstants so that both generations of screens share a value, some are literals, and several
 * are aliases that give the same key under another name.
 */
package com.teltavo.videospeedometer.helpers

import com.teltavo.videospeedometer.common.AppConstants

/**
 * The preference keys of the AndroidX screens, all in AppConstants' one preferences file. A setting that
 * the older screens also store keeps AppConstants' key and its stored type (all strings); a meaning read
 * under two names is one key; keys of different types never share a name.
 */
object PrefKeys {
    // Shared with the older screens.
    val qualityKey: String = AppConstants.instance.videoQualityKey
    val vehicleKey: String = AppConstants.instance.vehicleTypeKey
    val speedUnitKey: String = AppConstants.instance.unitTypeKey
    val speedLimitKey: String = AppConstants.instance.speedLimitKey
    /**
     * An alias, not a new key: vehicleType, tripType and vehicleKey all read and write one stored
     * value.
     */
    val vehicleType = vehicleKey
    // The vehicle picked for the trip: car or bike.
    val tripType = vehicleKey

    // Strings here, where the older screens store an int under AppConstants' loop time and style keys.
    val loopKey = "video_loop_minutes"
    val styleKey = "speedometer_layout"
    /**
     * The same stored value as styleKey; the style list screens write a style name there.
     */
    val speedometerLayout = styleKey

    val introVisitedKey = "isIntroVisited"
    val permissionKey = "permission_granted"
    val onboardingDoneKey = "onboarding_done"
    val overlayEnabledKey = "overlay_granted"
    val overlaySkippedKey = "overlay_skipped"
    // A long.
    val remoteConfigKey = "remote_config_value"

    /**
     * These return the same strings as permissionKey and overlayEnabledKey, so both forms reach
     * one value.
     */
    fun permissionGrantedKey() = permissionKey
    fun overlayGrantedKey() = overlayEnabledKey
    fun overlayPromptKey() = "overlay_prompt"
    fun activityRecognitionKey() = "activity_recognition"

    /**
     * const, so they can be used where Kotlin needs a compile-time constant; the vals above are
     * read from AppConstants when the object initialises.
     */
    const val premium = "is_premium"
    const val tripName = "trip_name"
    const val backgroundRecording = "background_recording"
    // An intent extra and a broadcast action, not preferences.
    const val pipState = "pip_state"
    const val stopPipAction = "com.ax.dashcam.speedometer.STOP_PIP"
}
