/*
 * Builds the recording page in code: a camera view filling a frame, a centred column with a large
 * speed text that subclasses extend, an optional watermark, and a Stop button. Updates flow from
 * the fragment's own SpeedViewModel through an observer into show. onResume starts the camera and
 * then a self-rescheduling chain of clips, and onPause tears them down in reverse order. Stop ends
 * the clip, stores the trip and hands over to the home screen.
 */
package fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStore
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ax.dashcam.speedometer.R
import com.teltavo.videospeedometer.activities.DashCamActivity
import com.teltavo.videospeedometer.activities.HomeActivity
import com.teltavo.videospeedometer.activities.RecordWithBikeActivity
import com.teltavo.videospeedometer.activities.RecordWithCarActivity
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.helpers.PrefKeys
import com.teltavo.videospeedometer.media.AppHelper
import com.teltavo.videospeedometer.tracking.TrackingState
import com.teltavo.videospeedometer.viewmodel.SpeedViewModel
import com.teltavo.videospeedometer.viewmodel.TripsViewModel
import com.wonderkiln.camerakit.CameraView
import com.wonderkiln.camerakit.CameraKitEventCallback
import com.wonderkiln.camerakit.CameraKitVideo

/**
 * A speedometer of the recording screens: the live speed of its own SpeedViewModel, in the stored speed unit,
 * over the camera, which records while the page shows in clips of the stored loop minutes into the trip's folder.
 * The screen's watermark shows the app's name; Stop saves the trip and opens its place on the home screen.
 * The model lives as long as the fragment and stops its location updates with it.
 */
abstract class SpeedometerFragment : Fragment() {

    /**
     * This store is owned here rather than by the activity, so two speedometer fragments never
     * share a model.
     */
    private val models = ViewModelStore()
    private lateinit var model: SpeedViewModel
    private lateinit var speed: TextView
    private lateinit var camera: CameraView
    /** The speed's column, to which the pages add their own views. */
    protected lateinit var page: LinearLayout
    private val observer = Observer<TrackingState> { state -> if (state != null) show(state) }
    private val loop = Handler(Looper.getMainLooper())
    /**
     * Each firing closes the running clip and opens the next, and startClip posts this runnable
     * again. Clips therefore keep rolling until endClip removes it.
     */
    private val nextClip = Runnable { endClip(); startClip() }
    /**
     * The name is read again on every use, so the clip folder and the saved trip follow the latest
     * stored name.
     */
    private val tripName get() = Prefs.instance.getString(PrefKeys.tripName, "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The factory passes the application to SpeedViewModel's constructor. get returns the same
        // instance from this store on later calls.
        model = ViewModelProvider(models, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
            .get(SpeedViewModel::class.java)
        val root = FrameLayout(requireContext())
        camera = CameraView(requireContext(), null)
        DashCamActivity.setUpCamera(camera)
        root.addView(camera)
        page = LinearLayout(requireContext())
        page.orientation = LinearLayout.VERTICAL
        page.gravity = Gravity.CENTER
        speed = TextView(requireContext())
        speed.textSize = 64f
        speed.setTextColor(Color.WHITE)
        speed.gravity = Gravity.CENTER
        page.addView(speed)
        root.addView(page)
        // Whether a watermark appears depends on the host: each recording activity exposes its own
        // flag, and any other host gets none.
        val screen = activity
        if (screen is RecordWithCarActivity && screen.watermarkExtra || screen is RecordWithBikeActivity && screen.watermark) {
            val watermark = TextView(requireContext())
            watermark.id = R.id.tv_watermark
            watermark.setText(R.string.app_name)
            watermark.setTextColor(Color.WHITE)
            root.addView(watermark, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
        val stop = Button(requireContext())
        stop.id = R.id.btn_stop_trip
        stop.setText(R.string.dash_stop)
        stop.setOnClickListener { saveTrip() }
        root.addView(stop, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // observeForever does not follow the fragment's lifecycle, so onDestroyView must remove
        // this same observer.
        model.speedData.observeForever(observer)
    }

    protected open fun show(state: TrackingState) {
        speed.text = "${state.currentSpeed} ${state.speedUnit}"
    }

    override fun onResume() {
        super.onResume()
        camera.start()
        startClip()
        // Returning to the screen stops the picture-in-picture service of either recording host.
        // Other hosts are left alone.
        when (val screen = activity) {
            is RecordWithCarActivity -> screen.stopPipService()
            is RecordWithBikeActivity -> screen.stopPipService()
        }
    }

    override fun onPause() {
        // The clip and its timer end before the camera stops, the reverse of onResume's order.
        endClip()
        camera.stop()
        super.onPause()
    }

    private fun startClip() {
        // The folder is fixed when the clip starts, so each clip is saved under the trip name
        // stored at that moment, prefixed with a dot.
        val folder = ".${tripName}/"
        camera.captureVideo(object : CameraKitEventCallback<CameraKitVideo> {
            override fun callback(cameraKitVideo: CameraKitVideo) {
                AppHelper.companion.saveVideo(requireContext(), cameraKitVideo.videoFile, folder)
            }
        })
        // The stored loop length is in minutes and defaults to "3". 3 × 60 × 1000 = 180000 ms pass
        // before nextClip rolls over.
        loop.postDelayed(nextClip, Prefs.instance.getString(PrefKeys.loopKey, "3").toLong() * 60 * 1000)
    }

    private fun endClip() {
        // The pending rollover is removed first, so it cannot start a new clip after this stop.
        loop.removeCallbacks(nextClip)
        camera.stopVideo()
    }

    /** Ends the clip, saves the trip as the dash cam saves its own, and opens it among all trips. */
    private fun saveTrip() {
        endClip()
        // The trip is built from this fragment's model, which gathered the figures while
        // recording, and from the current trip name.
        TripsViewModel(requireActivity().application).insertTrip(DashCamActivity.tripOf(model, tripName))
        startActivity(Intent(requireContext(), HomeActivity::class.java).putExtra("fromSavedTrip", true))
        // Cleared as the exit dialog clears it, so that the screen's onStop starts no background recording.
        RecordWithBikeActivity.setPipActive(false)
        requireActivity().finish()
    }

    override fun onDestroyView() {
        model.speedData.removeObserver(observer)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clearing happens here rather than in onDestroyView, so the model survives view
        // recreation as long as the fragment itself lives.
        models.clear()
        super.onDestroy()
    }
}
