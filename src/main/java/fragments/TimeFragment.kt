/*
 * Offers loop lengths "1" to "10", with index i becoming i+1. The recorder reads the stored text
 * as minutes.
 */
package fragments

import com.teltavo.videospeedometer.helpers.PrefKeys

/** Intro page: the loop length in minutes, 1 to 10 as on the one-screen onboarding. */
class TimeFragment : IntroPageFragment("Time", PrefKeys.loopKey) {

    override fun values() = Array(10) { (it + 1).toString() }

    companion object FACTORY {
        fun newInstance(position: Int) = TimeFragment()
    }
}
