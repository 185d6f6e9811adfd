/*
 * Stores "car" or "bike" under the vehicle key. StyleFragment compares that value with "car" to
 * choose its list.
 */
package fragments

import com.teltavo.videospeedometer.helpers.PrefKeys

/** Intro page: car or bike. */
class VehicleFragment : IntroPageFragment("Vehicle", PrefKeys.vehicleKey) {

    override fun values() = arrayOf("car", "bike")

    companion object FACTORY {
        fun newInstance(position: Int) = VehicleFragment()
    }
}
