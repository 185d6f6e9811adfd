/*
 * Reuses the landscape list screen unchanged, swapping only its list for the bike styles.
 */
package com.teltavo.videospeedometer.activities

/** Lists the bike's speedometer styles (the bike records in portrait), as the landscape screen does the car's. */
class ChangeDashcamStylePortraitActivity : ChangeDashcamStyleLandscapeActivity() {

    override val styles = BIKE_STYLES
}
