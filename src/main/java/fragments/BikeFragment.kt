/*
 * Adds nothing to the base speedometer, so it shows the camera, the figures and Stop.
 */
package fragments

/** The bike's speedometer (Default, Analog1Portrait): the speed in figures. */
class BikeFragment : SpeedometerFragment() {

    companion object FACTORY {
        fun newInstance(position: Int) = BikeFragment()
    }
}
