/*
 * Runs a full-screen dash camera that records video in fixed-length loop clips, takes photos, and
 * shows live speed figures with either a speedometer or a map tracing the route. Speed updates
 * from SpeedViewModel's speedData drive both the text views and the route polyline, whose points
 * build up once onMapReady has set googleMap. A CountDownTimer made by startTimer, first in
 * onResume and then renewed for every clip, calls stopRecording when it ends, which splits
 * recording into clips of loopMinutes minutes while isRecording holds. Photos, clips and the saved
 * trip all use the view model's startTime, so media lands in a folder named after the trip.
 * Pressing back ends recording, takes a snapshot of the trip through tripOf and asks whether to
 * save it before leaving.
 */
package com.teltavo.videospeedometer.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ax.dashcam.speedometer.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.teltavo.videospeedometer.dialog.ConfirmDialog
import com.teltavo.videospeedometer.common.Analytics
import com.teltavo.videospeedometer.common.AppConstants
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.model.Trip
import com.teltavo.videospeedometer.media.AppHelper
import com.teltavo.videospeedometer.tracking.TrackingState
import com.teltavo.videospeedometer.viewmodel.SpeedViewModel
import com.teltavo.videospeedometer.viewmodel.TripsViewModel
import com.wonderkiln.camerakit.CameraView
import com.wonderkiln.camerakit.CameraKitEventCallback
import com.wonderkiln.camerakit.CameraKitImage
import com.wonderkiln.camerakit.CameraKitVideo

class DashCamActivity : AppCompatActivity(), OnMapReadyCallback {

    private val logTag = DashCamActivity::class.java.simpleName
    /**
     * Request code shared by the location permission request and the settings screen opened when
     * that permission is denied; onRequestPermissionsResult acts only on results that carry it.
     */
    private val permissionRequestCode = 111
    /**
     * Built anew on every back press and null until the first one.
     */
    private var saveDialog: ConfirmDialog? = null
    private var speedViewModel: SpeedViewModel? = null

    private var cameraView : CameraView? = null
    private var speedLimitText : TextView? = null
    private var avgSpeedText : TextView? = null
    private var currentSpeedText : TextView? = null
    private var speedUnitDialText : TextView? = null
    private var currentSpeedDialText : TextView? = null
    private var videoIcon : ImageView? = null
    private var photoButton : LinearLayout? = null
    private var videoButton : LinearLayout? = null
    private var locationButton : LinearLayout? = null
    private var screenButton : LinearLayout? = null
    private var mapContainer : FrameLayout? = null
    private var screenLayout : FrameLayout? = null
    private var speedometerLayout : RelativeLayout? = null
    private var stopTripButton : LinearLayout? = null

    /**
     * Stored style index that chooses among the three layouts, 0, 1 or 2.
     */
    private var layoutVersion : Int = 0
    /**
     * True from the start of a recording until it is stopped; stopRecording reads it to decide
     * whether the next clip follows, and onBackPressed reads it to decide whether to end the
     * current clip.
     */
    private var isRecording = false
    /**
     * Both flags mirror the visibility that the toggle buttons last set, and both start false, so
     * the first tap shows the map or the screen layout.
     */
    private var isMapVisible = false
    private var isScreenVisible = false
    private var isTimerTick = false
    /**
     * Overwritten in onCreate by the stored loop length, which defaults to 3 when none is stored.
     */
    private var loopMinutes = 1
    private var polyline : Polyline? = null
    /**
     * Route points in the order they arrived; nothing removes them, and drawRoute redraws the
     * whole list on every update.
     */
    private lateinit var points : ArrayList<LatLng>
    /**
     * Null until onMapReady runs, so location updates that arrive earlier add no route point.
     */
    private var googleMap : GoogleMap? = null
    private var mapFragment : SupportMapFragment? = null
    /**
     * Assigned by startTimer, first in onResume, so the button handlers that cancel or finish it
     * depend on onResume having already run.
     */
    private lateinit var timer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        Analytics.instance?.logSelectContent(this@DashCamActivity, 32, logTag)
        // Read once per creation, so a changed loop time or style applies the next time the
        // activity is created.
        loopMinutes = Prefs.instance.getInt(AppConstants.instance.videoLoopTimeKey,3)
        layoutVersion = Prefs.instance.getInt(AppConstants.instance.dashCamStyleKey, 0)

        // Each layout must contain the ids looked up below; an id missing from the chosen layout
        // leaves its field null, and the ?. calls then skip that view.
        when(layoutVersion){
            0 -> setContentView(R.layout.activity_dash_cam_1)
            1 -> setContentView(R.layout.activity_dash_cam_2)
            2 -> setContentView(R.layout.activity_dash_cam_3)
        }

        cameraView = findViewById(R.id.camera_view)
        speedLimitText = findViewById(R.id.tv_speed_limit)
        avgSpeedText = findViewById(R.id.tv_avg_speed)
        currentSpeedText = findViewById(R.id.tv_current_speed)
        speedUnitDialText = findViewById(R.id.tv_speed_unit_dial)
        currentSpeedDialText = findViewById(R.id.tv_current_speed_dial)
        videoIcon = findViewById(R.id.iv_video_icon)
        photoButton = findViewById(R.id.ll_photo_btn)
        videoButton = findViewById(R.id.ll_video_btn)
        locationButton = findViewById(R.id.ll_location_btn)
        screenButton = findViewById(R.id.ll_screen_btn)
        mapContainer = findViewById(R.id.map_view)
        screenLayout = findViewById(R.id.fl_screen_layout)
        speedometerLayout = findViewById(R.id.speedometer_view)
        stopTripButton = findViewById(R.id.stoptrip_layout)

        // Applies the stored quality settings before onResume starts the camera.
        setUpCamera(cameraView)

        photoButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                Analytics.instance?.logSelectContent(this@DashCamActivity, 33,"capturePhotoClicked")
                cameraView?.captureImage(object : CameraKitEventCallback<CameraKitImage> {
                    override fun callback(cameraKitImage: CameraKitImage) {
                        val photoBitmap = cameraKitImage.bitmap
                        // Photos go to the folder ".Trip_<startTime>/", the same folder the clips
                        // use, matching the trip name built in onBackPressed.
                        val fileName = speedViewModel?.startTime
                        AppHelper.companion.savePhoto(this@DashCamActivity, photoBitmap, ".Trip_${fileName}/")
                    }
                })
            }
        })

        stopTripButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        videoButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Analytics.instance?.logSelectContent(this@DashCamActivity, 34,"recordVideoClicked")
                // isRecording is cleared before timer.onFinish so that stopRecording sees no
                // recording and only resets isTimerTick instead of starting the next clip; the
                // countdown itself keeps running until it ends or onPause cancels it.
                if (isRecording) {
                    isRecording = false
                    videoIcon?.setColorFilter(Color.parseColor(AppConstants.instance.whiteColor))
                    timer.onFinish()
                    cameraView?.stopVideo()
                } else {
                    isRecording = true
                    videoIcon?.setColorFilter(Color.parseColor(AppConstants.instance.redColor))
                    // Cancels the running countdown (onResume's, or an earlier clip's) and starts a
                    // full-length one, so the first clip gets the whole loop time.
                    timer.cancel()
                    startTimer()
                    // The callback saves the clip file it receives into the trip folder.
                    cameraView?.captureVideo(object: CameraKitEventCallback<CameraKitVideo> {
                        override fun callback(cameraKitVideo: CameraKitVideo) {
                            val videoFile = cameraKitVideo.videoFile
                            val fileName = speedViewModel?.startTime
                            AppHelper.companion.saveVideo(this@DashCamActivity, videoFile, ".Trip_${fileName}/")
                        }
                    })
                }
            }
        })

        locationButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                Analytics.instance?.logSelectContent(this@DashCamActivity, 35,"toggleMapClicked")
                // The map and the speedometer swap places, so exactly one of the two is shown
                // after each tap.
                if(isMapVisible){
                    isMapVisible = false
                    mapContainer?.visibility = View.GONE
                    speedometerLayout?.visibility = View.VISIBLE
                }else{
                    isMapVisible = true
                    mapContainer?.visibility = View.VISIBLE
                    speedometerLayout?.visibility = View.GONE
                }
            }
        })

        screenButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                Analytics.instance?.logSelectContent(this@DashCamActivity, 36,"toggleDisplayClicked")
                // The screen layout toggles on its own, with no effect on the map or speedometer
                // state.
                if(isScreenVisible){
                    isScreenVisible = false
                    screenLayout?.visibility = View.GONE
                }else{
                    isScreenVisible = true
                    screenLayout?.visibility = View.VISIBLE
                }
            }
        })

        // Created before the observer below is registered, because updateLocation adds to this
        // list on every update.
        points = ArrayList()
        // Reuses the map fragment declared in the layout when one is found; getMapAsync then calls
        // onMapReady on this activity once the map has loaded.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment? ?: SupportMapFragment.newInstance()
        mapFragment?.getMapAsync(this)

        // Speed Data
        speedViewModel = SpeedViewModel(application)
        // ViewModelProviders returns the model kept for this activity, so the trip figures survive
        // configuration changes such as rotation.
        speedViewModel = ViewModelProviders.of(this).get(SpeedViewModel::class.java)
        // Each update moves the map and extends the route, then rewrites the five speed texts;
        // observing with this activity ties delivery to its started state.
        speedViewModel?.speedData?.observe(this, object : Observer<TrackingState> {
            override fun onChanged(trackingState: TrackingState?) {
                val location = trackingState?.location
                location?.let { updateLocation(it) }
                currentSpeedDialText?.text = trackingState?.currentSpeed.toString()
                speedUnitDialText?.text = trackingState?.speedUnit.toString()
                // Each text is the label, a space and the value, for example the current-speed
                // label followed by " 42".
                currentSpeedText?.text = getString(R.string.currentspeed).plus(" ").plus(trackingState?.currentSpeed.toString())
                avgSpeedText?.text = getString(R.string.avgspeed).plus(" ").plus(trackingState?.averageSpeed.toString())
                speedLimitText?.text = getString(R.string.speedlimit).plus(" ").plus(trackingState?.speedLimit.toString())
            }
        })
    }

    override fun onResume() {
        super.onResume()
        cameraView?.start()
        // A countdown runs even when nothing is recording; when it ends, stopRecording finds
        // isRecording false and starts no clip.
        startTimer()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        // Cancelling here stops a countdown from ending while the camera is stopped and trying to
        // start a clip.
        timer.cancel()
        cameraView?.stop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {

        this.googleMap = googleMap
        // Without fine location granted, the permission is requested and the my-location layer
        // stays off; the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), permissionRequestCode)
        } else {
            this.googleMap?.setMyLocationEnabled(true)
        }
        this.googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
        this.googleMap?.uiSettings?.a(false)
        this.googleMap?.uiSettings?.d(true)
        this.googleMap?.uiSettings?.b(false)
        this.googleMap?.uiSettings?.c(false)

        var currentLoc: Location? = null
        val criteria = Criteria()
        var provider: String?

        try {
            val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // With false, getBestProvider also considers disabled providers; a null provider makes
            // the !! below throw, the catch absorbs it, and currentLoc stays null.
            provider = locationManager.getBestProvider(criteria, false)
            currentLoc = locationManager.getLastKnownLocation(provider!!)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With no last known fix, the camera stays where the map opened, and later live updates
        // move it.
        if (currentLoc != null) {
            val latitude = currentLoc.latitude
            val longitude = currentLoc.longitude
            val location = LatLng(latitude, longitude)
            // Zoom 15 is the same level that updateLocation uses, so the scale does not jump when
            // updates start.
            this.googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked because the request asks for one permission; an
            // empty array, as when the request is interrupted, does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                openAppSettings()
            }
        }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The URI is "package:" plus this app's package name, so the settings screen opens this
        // app's own details page, where location can be granted.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, permissionRequestCode)
    }

    private fun startTimer(){
        // Duration is loopMinutes minutes in milliseconds, ticking each second: the default 3 gives
        // 3*60*1000 = 180000 ms. The product is an Int before toLong, so loopMinutes must stay under
        // 35792 to avoid overflow.
        timer = object : CountDownTimer((loopMinutes*60*1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isTimerTick = true
            }
            override fun onFinish() {
                stopRecording()
            }
        }.start()
    }

    /**
     * Runs when a countdown ends. While recording, it ends the clip, restarts the countdown and
     * starts the next clip, so each clip lasts at most loopMinutes minutes.
     */
    private fun stopRecording(){
        isTimerTick = false
        if(isRecording){
            // Loop recording: end the current clip and start a new one
            cameraView?.stopVideo()
            // The countdown is replaced before the next clip starts, so the new clip gets the full
            // loop time counted from now.
            timer.cancel()
            startTimer()

            // startTime is read once and captured by the callback, so the clip lands in the folder
            // of the trip that was active when the clip began.
            val fileName = speedViewModel?.startTime
            cameraView?.captureVideo(object: CameraKitEventCallback<CameraKitVideo> {
                override fun callback(cameraKitVideo: CameraKitVideo) {
                    val videoFile = cameraKitVideo.videoFile
                    AppHelper.companion.saveVideo(this@DashCamActivity, videoFile, ".Trip_${fileName}/")
                }
            })
        }
    }

    private fun updateLocation(location: Location) {
        // Points that arrive before onMapReady are dropped, not queued, so the route starts at the
        // first update after the map has loaded.
        if(googleMap != null){
            val cameraPosition = CameraPosition.Builder().target(LatLng(location.latitude, location.longitude)).zoom(15f).build()
            googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
            val latLng = LatLng(location.latitude, location.longitude)
            points.add(latLng)
            drawRoute()
        }
    }

    private fun drawRoute() {
        // clear removes every shape on the map, including the previous polyline, and the route is
        // then rebuilt from all points, so after 100 updates each redraw adds 100 vertices.
        googleMap?.clear()
        val polylineOptions = PolylineOptions().width(5f).color(Color.BLUE).geodesic(true)
        for (i in points.indices) {
            polylineOptions.add(points[i])
        }
        polyline = googleMap?.addPolyline(polylineOptions)
    }

    override fun onBackPressed() {
        // Ends any clip in progress before the summary is built; the countdown then starts no new
        // clip behind the dialog.
        if(isRecording){
            isRecording = false
            cameraView?.stopVideo()
        }

        // The trip is built at the back press, so its figures and end time are from this moment,
        // not from when Save is tapped.
        val trip = tripOf(speedViewModel, "Trip_${speedViewModel?.startTime}")

        saveDialog = object : ConfirmDialog(this, resources.getString(R.string.save_trip), resources.getString(R.string.want_to_save_trip), resources.getString(R.string.back), resources.getString(R.string.save), false) {
            // The "back" choice discards the trip and returns to the dashboard.
            override fun onNegativeClick(dialog: Dialog) {
                val intent = Intent(this@DashCamActivity, DashboardActivity::class.java)
                // CLEAR_TOP returns to an existing DashboardActivity instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this@DashCamActivity.startActivity(intent)
                this@DashCamActivity.finish()
                saveDialog?.dismiss()
            }
            override fun onPositiveClick(dialog: Dialog) {
                // Save stores the snapshot through a fresh TripsViewModel and then opens the trips
                // list.
                TripsViewModel(application).insertTrip(trip)
                val intent = Intent(this@DashCamActivity, TripsActivity::class.java)
                this@DashCamActivity.startActivity(intent)
                this@DashCamActivity.finish()
                saveDialog?.dismiss()
            }
        }
        saveDialog?.create()
        saveDialog?.show()
        if (!isFinishing) { saveDialog?.show() }
    }

    /**
     * Returns null until back has been pressed at least once.
     */
    fun getSaveDialog():ConfirmDialog?{
        return saveDialog
    }

    companion object {
        /** The camera at the stored video quality (AppConstants' key, which PrefKeys.qualityKey also names). */
        fun setUpCamera(cameraView: CameraView?) {
            // Defaults to "low" when no quality has been stored.
            val videoQuality = Prefs.instance.getString(AppConstants.instance.videoQualityKey, "low")
            // "low", "medium" and "high" map to 0, 1 and 2; any other stored string leaves the
            // camera's quality as it was.
            if(videoQuality == "low"){
                cameraView?.setVideoQuality(0)
            }else if (videoQuality == "medium"){
                cameraView?.setVideoQuality(1)
            }else if (videoQuality == "high"){
                cameraView?.setVideoQuality(2)
            }
            cameraView?.setJpegQuality(100)
            cameraView?.setMethod(1)
        }

        /** The trip that a recording's speed model has measured so far, under the given name. */
        fun tripOf(speedViewModel: SpeedViewModel?, name: String): Trip {
            // Each of these three values joins a figure with the unit the model reports for it.
            val averageSpeed = speedViewModel?.averageSpeed + speedViewModel?.speedUnit
            val maxSpeed = speedViewModel?.maxSpeed + speedViewModel?.speedUnit
            val totalDistance = speedViewModel?.tripDistance + speedViewModel?.distanceUnit
            val startLat = speedViewModel?.startLatitude
            val startLng = speedViewModel?.startLongitude
            // The end coordinates are the model's current position at the time of the call.
            val endLat = speedViewModel?.currentLatitude
            val endLng = speedViewModel?.currentLongitude
            val startDate = speedViewModel?.startDate
            val startTime = speedViewModel?.startTime
            val startDateTime = speedViewModel?.startDateTime
            val currentTime = AppHelper.companion.currentTime()
            val currentDateTime = AppHelper.companion.currentDateTime()
            // Throws if speedViewModel or its startDateTime is null, so a start time must exist before
            // back is pressed.
            val tripTime = AppHelper.companion.elapsedTime(startDateTime!!, currentDateTime)
            // The name comes from the caller, for example "Trip_" followed by the start time in
            // onBackPressed.
            return Trip(name, startDate, totalDistance, averageSpeed, maxSpeed, startDateTime, currentDateTime, startTime, currentTime, tripTime, startLat, startLng, endLat, endLng)
        }
    }
}
