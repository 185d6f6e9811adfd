/*
 * Shows only what the base speedometer provides: camera, figures and Stop.
 */
package fragments

/** The bike's map layouts (Mapocam, Speedomap): the speed in figures. */
class MapFragment : SpeedometerFragment() {

    companion object FACTORY {
        fun newInstance(position: Int) = MapFragment()
    }
}
