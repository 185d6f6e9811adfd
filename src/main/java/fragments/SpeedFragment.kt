/*
 * Builds the choices 10 to 240: index 0 gives (0+1)×10 = 10 and index 23 gives 240. The tapped
 * text is stored under the speed-limit key.
 */
package fragments

import com.teltavo.videospeedometer.helpers.PrefKeys

/** Intro page: the speed limit, 10 to 240 in tens as on the one-screen onboarding. */
class SpeedFragment : IntroPageFragment("Speed", PrefKeys.speedLimitKey) {

    override fun values() = Array(24) { ((it + 1) * 10).toString() }

    companion object FACTORY {
        fun newInstance(position: Int) = SpeedFragment()
    }
}
