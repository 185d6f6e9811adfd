/*
 * Hosts the bike recording screen: it picks a map or bike speedometer fragment from the saved
 * layout, reads the PiP state extra into flags, and guards the back key with a confirm-to-cancel
 * dialog. The companion's pipActive flag is shared with RecordWithCarActivity through its
 * accessors. When it is set and VideoService isn't running, onStop starts that service if
 * background recording is enabled and overlay permission is held. Confirming exit clears the flag
 * before finish, so the onStop that follows starts nothing, while stopPipService clears it and
 * tells the running service to stop through a local broadcast.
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
import com.teltavo.videospeedometer.App
import com.teltavo.videospeedometer.helpers.PrefKeys
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.services.VideoService
import databinding.BikeBinding
import fragments.BikeFragment
import fragments.MapFragment
import com.teltavo.videospeedometer.common.Analytics

class RecordWithBikeActivity : AppCompatActivity() {
	var watermark: Boolean = false
		private set
	var pipEnabled: Boolean = false
		private set
	var offMode: Boolean = false
		private set
	var hasStartedService: Boolean = false
		private set
	private var selectedLayout: String = "Default"
	private var serviceState: String = ""

	lateinit var mBinding: BikeBinding
	lateinit var exitDialog: AlertDialog

	/**
	 * Swaps the fragment in R.id.container with a fade; with back true the transaction goes on the
	 * back stack, though onBackPressed here never calls super, so the back key does not pop it.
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
	 * On Android 8 and later getRunningServices lists only the caller's own services, which still
	 * covers VideoService.
	 */
	private fun isServiceRunning(): Boolean {
		val manager: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		// Int.MAX_VALUE puts no cap on the returned list. The match is by VideoService's class
		// name only.
		for (service in manager.getRunningServices(Int.MAX_VALUE)) {
			if (VideoService::class.java.name == service.service.className) {
				return true
			}
		}
		return false
	}

	/**
	 * Builds the dialog without showing it; the no-title feature is requested before the view is
	 * set and before any show, and the transparent decor leaves the custom layout's own background
	 * visible.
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
	 * Clearing the shared flag before finish means the onStop that follows will not start
	 * VideoService.
	 */
	private fun onExitConfirmed(view: View) {
		pipActive = false
		finish()
	}

	private fun onExitCancelled(view: View) {
		exitDialog.dismiss()
	}

	/**
	 * exitDialog is lateinit, so this check avoids an UninitializedPropertyAccessException if back
	 * is pressed before setUpExitDialog has run.
	 */
	private fun showExitDialogIfNeeded() {
		if (this::exitDialog.isInitialized) {
			exitDialog.show()
		}
	}

	/**
	 * Acts only when the shared flag is set and VideoService is running: it clears the flag, sets
	 * the service state to "ON" and sends stopPipAction through LocalBroadcastManager, which
	 * reaches only receivers in this process.
	 */
	fun stopPipService() {
		if (pipActive && isServiceRunning()) {
			Analytics.getInstance().logEvent("PiP_Service_Stopped_for_bike", "RecordWithBikeActivity")
			pipActive = false
			VideoService.setState("ON")
			LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(PrefKeys.stopPipAction))
		}
	}

	override fun onBackPressed() {
		showExitDialogIfNeeded()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		mBinding = BikeBinding.inflate(layoutInflater)
		Prefs.instance.getString(PrefKeys.vehicleType, "car")
		setContentView(mBinding.root)

		Analytics.getInstance().logEvent("RecordWithBikeActivityCreated", "RecordWithBikeActivity")

		watermark = intent.getBooleanExtra("watermark", true)
		selectedLayout = Prefs.instance.getString(PrefKeys.speedometerLayout, "Default")

		// A missing extra gives null, and null.toString() is the string "null", so it falls into
		// the last branch like any other unknown value.
		serviceState = intent.getStringExtra(PrefKeys.pipState).toString()

		// "ON" enables PiP but leaves pipActive as it was; "OFF" and every other value set
		// pipActive, and differ in pipEnabled and offMode.
		if (serviceState == "ON") {
			pipEnabled = true
		} else if (serviceState == "OFF") {
			pipEnabled = true
			pipActive = true
			offMode = true
		} else {
			pipEnabled = false
			pipActive = true
			offMode = false
		}

		// "Mapocam" and "Speedomap" get MapFragment; every other layout name, including "Default",
		// gets BikeFragment.
		when (selectedLayout) {
			"Mapocam", "Speedomap" -> {
				showFragment(MapFragment.newInstance(0), true)
				setUpExitDialog()
			}
			else -> {
				showFragment(BikeFragment.newInstance(0), true)
				setUpExitDialog()
			}
		}

	}

	override fun onRestart() {
		super.onRestart()
		Log.d("PictureInPictureMode", "onRestart")
	}

	override fun onStop() {
		super.onStop()
		Log.d("PictureInPictureMode", "onStop")
		// Runs on every stop, including after finish, so pipActive decides whether leaving the
		// screen hands recording over to VideoService; the isServiceRunning check keeps a second
		// start from being sent.
		if (pipActive && !isServiceRunning()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
				Toast.makeText(App.getInstance(), "Turn on Permission from setting", Toast.LENGTH_LONG).show()
			} else {
				Analytics.getInstance().logEvent("PiP_Service_Started_for_bike", "RecordWithBikeActivity")
				val backgroundRecording = Prefs.instance.getBoolean(PrefKeys.backgroundRecording, false)
				if (backgroundRecording) {
					val intent = Intent(this, VideoService::class.java)
					// From Android 8, a service started while the app may be in the background
					// must use startForegroundService, and the service then has to call
					// startForeground soon after.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						startForegroundService(intent)
					} else {
						startService(intent)
					}
				}
			}
		}
	}

	companion object {
		// Shared with RecordWithCarActivity; when set, the video service is started as the activity stops
		private var pipActive: Boolean = false

		fun isPipActive(): Boolean {
			return pipActive
		}

		fun setPipActive(pipActive: Boolean) {
			this.pipActive = pipActive
		}
	}
}
