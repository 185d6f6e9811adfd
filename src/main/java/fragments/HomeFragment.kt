/*
 * Inflates fragment_home through the Fragment constructor and adds no behaviour of its own.
 */
package fragments

import androidx.fragment.app.Fragment
import com.ax.dashcam.speedometer.R

/** The home screen's home page: a plain page titled by its name. */
class HomeFragment : Fragment(R.layout.fragment_home) {

    companion object FACTORY {
        fun newInstance(position: Int) = HomeFragment()
    }
}
