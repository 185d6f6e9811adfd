/*
 * Adds a horizontal progress bar as a dial above the inherited speed text. Each update moves the
 * dial after the base class has written the figures.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.teltavo.videospeedometer.tracking.TrackingState

/** The car's analog layouts (Analog1, Analog2): a dial from 0 to 240 over the speed. */
class AnalogFragment : SpeedometerFragment() {

    private lateinit var dial: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        dial = ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal)
        // With a max of 240, a speed of 120 fills half the bar. ProgressBar clamps any larger
        // progress to full.
        dial.max = 240
        // Index 0 puts the dial before the speed text in the vertical column. page exists only
        // once super.onCreateView has returned.
        page.addView(dial, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }

    override fun show(state: TrackingState) {
        super.show(state)
        dial.progress = state.currentSpeed.toInt()
    }

    companion object FACTORY {
        fun newInstance(position: Int) = AnalogFragment()
    }
}
