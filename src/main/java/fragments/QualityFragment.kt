/*
 * Offers three fixed quality words. The base page stores the tapped word itself under the quality
 * key.
 */
package fragments

import com.teltavo.videospeedometer.helpers.PrefKeys

/** Intro page: the video quality. */
class QualityFragment : IntroPageFragment("Quality", PrefKeys.qualityKey) {

    override fun values() = arrayOf("low", "medium", "high")

    companion object FACTORY {
        fun newInstance(position: Int) = QualityFragment()
    }
}
