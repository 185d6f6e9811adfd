package fragments

import androidx.fragment.app.Fragment
import com.ax.dashcam.speedometer.R

/** The home screen's settings page: a plain page titled by its name. */
class SettingsFragment : Fragment(R.layout.fragment_settings) {

    companion object FACTORY {
        fun newInstance(position: Int) = SettingsFragment()
    }
}
