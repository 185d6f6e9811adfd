/*
 * Hosts the car recording screen: it picks an analog or digital speedometer fragment from the
 * saved layout, maps the PiP state extra onto its flags, and asks for confirmation before the back
 * key ends the trip. It keeps no PiP flag of its own; instead it reads and writes the one held in
 * RecordWithBikeActivity's companion, so a value set by either screen is seen by the other. When
 * that flag is set, onStop starts VideoService if background recording is on and overlay
 * permission is granted. onExitConfirmed clears the flag first, so finishing does not start the
 * service.
 */
package com.teltavo.videospeedometer.activities

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ax.dashcam.speedometer.R
import com.teltavo.videospeedometer.helpers.PrefKeys
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.services.VideoService
import databinding.CarBinding
import fragments.AnalogFragment
import fragments.DigitalFragment
import com.teltavo.videospeedometer.common.Analytics

class RecordWithCarActivity : AppCompatActivity() {
    var watermark: Boolean = false
        private set
    var pipEnabled: Boolean = false
        private set
    var offMode: Boolean = false
        private set
    /**
     * Holds the raw PiP state extra; a missing extra is stored as "null".
     */
    private var pipMode: String = ""
    /**
     * Keeps the raw "watermark" extra, true when absent; the separate watermark property is set
     * from pipMode in onCreate instead.
     */
    var watermarkExtra: Boolean = false
        private set
    private var selectedLayout: String = "Default"
    lateinit var mBinding: CarBinding
    lateinit var exitDialog: AlertDialog

    /**
     * Replaces whatever is in R.id.container; because onBackPressed never calls super, the
     * back-stack entry added here is not popped by the back key.
     */
    private fun showFragment(fragment: Fragment, back: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if (back) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /**
     * Matches VideoService by class name among the running services; stopPipService relies on it
     * so the stop broadcast goes out only while the service is up.
     */
    private fun isServiceRunning(): Boolean {
        val manager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (VideoService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Prepares the confirm dialog once in onCreate; the no-title feature is requested before the
     * view is set and before it is first shown.
     */
    private fun setUpExitDialog() {
        Analytics.getInstance().logEvent("showExitDialogCreated", "HomeActivity")
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_custom, null)
        val tvMsg: TextView = view.findViewById(R.id.dialog_body)!!
        val btnYes: Button = view.findViewById(R.id.dialog_btn_positive)!!
        val btnNo: Button = view.findViewById(R.id.dialog_btn_negative)!!
        tvMsg.text = "Are you sure?\nYou want to cancel the trip."
        exitDialog = AlertDialog.Builder(this).create()
        exitDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        exitDialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        exitDialog.setView(view)

        btnYes.setOnClickListener { onExitConfirmed(it) }
        btnNo.setOnClickListener { onExitCancelled(it) }
    }

    /**
     * Clears the shared flag before finishing, so the onStop triggered by finish does not start
     * VideoService.
     */
    private fun onExitConfirmed(view: View) {
        RecordWithBikeActivity.setPipActive(false)
        finish()
    }

    private fun onExitCancelled(view: View) {
        exitDialog.dismiss()
    }

    /**
     * Skips showing while the lateinit dialog hasn't been built yet, which avoids an
     * UninitializedPropertyAccessException.
     */
    private fun showExitDialogIfNeeded() {
        if (this::exitDialog.isInitialized) {
            exitDialog.show()
        }
    }

    /**
     * Clears the shared flag, puts the service state back to "ON" and broadcasts stopPipAction
     * locally, but only when the flag is set and VideoService is running.
     */
    fun stopPipService() {
        if (RecordWithBikeActivity.isPipActive() && isServiceRunning()) {
            Analytics.getInstance().logEvent("PiP_Service_Stopped_for_bike", "RecordWithBikeActivity")
            RecordWithBikeActivity.setPipActive(false)
            VideoService.setState("ON")
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(PrefKeys.stopPipAction))
        }
    }

    override fun onBackPressed() {
        showExitDialogIfNeeded()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = CarBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        Analytics.getInstance().logEvent("RecordWithCarActivityCreated", "RecordWithCarActivity")

        watermarkExtra = intent.getBooleanExtra("watermark", true)
        selectedLayout = Prefs.instance.getString(PrefKeys.speedometerLayout, "Default")

        // toString() turns a missing extra into "null", which then takes the last branch below.
        pipMode = intent.getStringExtra(PrefKeys.pipState).toString()

        // "ON" sets only watermark; "OFF" sets watermark, offMode and the shared flag; any other
        // value, "null" included, sets the shared flag with watermark and offMode false.
        if (pipMode == "ON") {
            watermark = true
        } else if (pipMode == "OFF") {
            watermark = true
            RecordWithBikeActivity.setPipActive(true)
            offMode = true
        } else {
            watermark = false
            RecordWithBikeActivity.setPipActive(true)
            offMode = false
        }

		// "Analog1" and "Analog2" get AnalogFragment; anything else, including "Default", gets
		// DigitalFragment. The exit dialog is built afterwards, and until then onBackPressed does
		// nothing.
		val fragment = when (selectedLayout) {
            "Analog1", "Analog2" -> {
                AnalogFragment.newInstance(0)
            }
            else -> {
                DigitalFragment.newInstance(0)
            }
        }
        showFragment(fragment, true)
        setUpExitDialog()
    }

    override fun onRestart() {
        super.onRestart()
        Log.d("PictureInPictureMode", "onRestart")
    }

    override fun onStop() {
        super.onStop()
        Log.d("PictureInPictureMode", "onStop")
        // Unlike the bike screen, this does not check isServiceRunning first, so each stop with
        // the flag set sends a start request.
        if (RecordWithBikeActivity.isPipActive()) {
            // Without overlay permission on Android 6 and later, only a toast is shown and no
            // service is started, even if background recording is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "For recording in background, Turn ON 'Appear on Top' in app setting", Toast.LENGTH_LONG).show()
            } else {
                Analytics.getInstance().logEvent("PiP_Service_Started_for_car", "RecordWithCarActivity")
                val backgroundRecording = Prefs.instance.getBoolean(PrefKeys.backgroundRecording, false)
                // The backgroundRecording preference defaults to false, so nothing starts unless
                // it has been saved as true.
                if (backgroundRecording) {
                    val intent = Intent(this, VideoService::class.java)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent)
                    } else {
                        startService(intent)
                    }
                }
            }
        }
    }
}
