/*
 * Ties two switches to boolean preferences. Each starts from its stored value, off when unset, and
 * every toggle writes straight back.
 */
package fragments

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.ax.dashcam.speedometer.R
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.helpers.PrefKeys

/** The home screen's settings page: the activity-recognition and background-recording switches, shown as stored. */
class SettingsFragment : Fragment(R.layout.fragment_settings) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bind(view.findViewById<View>(R.id.swActivityRecognition) as CompoundButton, PrefKeys.activityRecognitionKey())
        bind(view.findViewById<View>(R.id.swBackgroundRecording) as CompoundButton, PrefKeys.backgroundRecording)
    }

    private fun bind(switch: CompoundButton, key: String) {
        // The stored state is applied before the listener is attached, so loading it does not
        // trigger a write. The write-back is for user toggles only.
        switch.isChecked = Prefs.instance.getBoolean(key, false)
        switch.setOnCheckedChangeListener { _, checked -> Prefs.instance.putBoolean(key, checked) }
    }

    companion object FACTORY {
        fun newInstance(position: Int) = SettingsFragment()
    }
}
