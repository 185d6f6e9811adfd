package fragments

import androidx.fragment.app.Fragment
import com.ax.dashcam.speedometer.R

/** The home screen's all-trips page: a plain page titled by its name. */
class AllTripsFragment : Fragment(R.layout.fragment_all_trips) {

    companion object FACTORY {
        fun newInstance(position: Int) = AllTripsFragment()
    }
}
