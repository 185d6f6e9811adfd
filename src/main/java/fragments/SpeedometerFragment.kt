package fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStore
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.teltavo.videospeedometer.tracking.TrackingState
import com.teltavo.videospeedometer.viewmodel.SpeedViewModel

/**
 * A speedometer of the recording screens: the live speed of its own SpeedViewModel, in the stored speed unit.
 * The model lives as long as the fragment and stops its location updates with it.
 */
abstract class SpeedometerFragment : Fragment() {

    private val models = ViewModelStore()
    private lateinit var model: SpeedViewModel
    private lateinit var speed: TextView
    private val observer = Observer<TrackingState> { state -> if (state != null) show(state) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        model = ViewModelProvider(models, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
            .get(SpeedViewModel::class.java)
        val page = LinearLayout(requireContext())
        page.orientation = LinearLayout.VERTICAL
        page.gravity = Gravity.CENTER
        speed = TextView(requireContext())
        speed.textSize = 64f
        speed.setTextColor(Color.WHITE)
        speed.gravity = Gravity.CENTER
        page.addView(speed)
        return page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        model.speedData.observeForever(observer)
    }

    protected open fun show(state: TrackingState) {
        speed.text = "${state.status} ${state.name}"
    }

    override fun onDestroyView() {
        model.speedData.removeObserver(observer)
        super.onDestroyView()
    }

    override fun onDestroy() {
        models.clear()
        super.onDestroy()
    }
}
