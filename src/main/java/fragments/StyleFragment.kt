/*
 * Picks its list from the stored vehicle: an unset vehicle counts as "car", and any other value
 * gets the bike styles. values is read on resume, so the vehicle picked on an earlier page takes
 * effect here.
 */
package fragments

import com.teltavo.videospeedometer.activities.ChangeDashcamStyleLandscapeActivity
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.helpers.PrefKeys

/** Intro page: the speedometer style, from those of the vehicle picked before. */
class StyleFragment : IntroPageFragment("Style", PrefKeys.styleKey) {

    override fun values() = if (Prefs.instance.getString(PrefKeys.vehicleKey, "car") == "car")
        ChangeDashcamStyleLandscapeActivity.CAR_STYLES else ChangeDashcamStyleLandscapeActivity.BIKE_STYLES

    companion object FACTORY {
        fun create(position: Int): StyleFragment? = StyleFragment()
    }
}
