/*
 * Uses the base speedometer unchanged: the speed in figures over the camera.
 */
package fragments

/** The car's digital layouts (Default, Digital1): the speed in figures. */
class DigitalFragment : SpeedometerFragment() {

    companion object FACTORY {
        fun newInstance(position: Int) = DigitalFragment()
    }
}
