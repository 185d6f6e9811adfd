/*
 * Shows a single saved trip. onCreate reads the optional "TripID" extra, loads that trip from
 * TripRepository and passes it to showTrip, which fills the text views and thumbnail. It then asks
 * the map fragment for its map asynchronously. Because the trip is loaded before getMapAsync,
 * onMapReady can read its stored start and end coordinates and hand them to showRoute to draw
 * markers. Tapping the thumbnail opens TripGalleryActivity for the trip's name, and the toolbar
 * delete item removes the trip and closes the screen.
 */
package com.teltavo.videospeedometer.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import com.ax.dashcam.speedometer.R
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.teltavo.videospeedometer.common.AdManager
import com.teltavo.videospeedometer.common.Analytics
import com.teltavo.videospeedometer.model.Trip
import com.teltavo.videospeedometer.media.AppHelper
import com.teltavo.videospeedometer.repository.TripRepository
import kotlinx.android.synthetic.main.activity_trip_details.*

class TripDetailsActivity : AppCompatActivity(), OnMapReadyCallback {
    // Stays 0 when the intent carries no "TripID" extra, so the repository is then asked for id 0.
    private var tripId: Int = 0
    // Every later use goes through safe calls, so a trip the repository does not return leaves the
    // screen with empty fields and no route.
    private var trip: Trip? = null
    private var repository: TripRepository? = null
    private var mapFragment: SupportMapFragment? = null
    // Set only in onMapReady; until then the safe calls in showRoute leave the map untouched.
    private var googleMap: GoogleMap? = null
    private val tag = TripDetailsActivity::class.java.simpleName
    // Identifies the location permission request made in onMapReady.
    private val permissionRequestCode = 111

    // A null trip sets every text view to null text. Thumbnails are found by trip name, and when
    // no file is found the image view is left as it is.
    private fun showTrip(trip: Trip?) {

        tv_trip_name?.text = trip?.name
        tv_trip_date?.text = trip?.date
        tv_trip_distance?.text = trip?.distance
        tv_trip_start_time?.text = trip?.startTime
        tv_trip_end_time?.text = trip?.endTime
        tv_trip_duration?.text = trip?.duration
        tv_trip_avg_speed?.text = trip?.avgSpeed
        tv_trip_max_speed?.text = trip?.maxSpeed

        val uri = AppHelper.companion.findFirstFileUri(trip?.name)

        if (uri != null)
            Glide.with(this)
                    .load(uri)
                    .into(iv_trip_img)
    }

    // The permission request below does not pause setup: map configuration and route drawing carry
    // on right away, whatever the user answers.
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), permissionRequestCode)
        }

        this.googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
        this.googleMap?.uiSettings?.a(false)
        this.googleMap?.uiSettings?.d(true)
        this.googleMap?.uiSettings?.b(false)
        this.googleMap?.uiSettings?.c(false)

        val criteria = Criteria()
        // With enabledOnly false, getBestProvider chooses among all providers, and the !! throws
        // if it returns null. That exception and any other failure are only printed, so the route
        // is still drawn.
        try {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false)!!)

        } catch (npe: NullPointerException) {
            npe.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Coordinates are stored as strings and are all null when no trip was loaded, which
        // showRoute treats as nothing to draw.
        val startLat = trip?.startLat
        val startLng = trip?.startLng
        val endLat = trip?.endLat
        val endLng = trip?.endLng

        showRoute(startLat, startLng, endLat, endLng)
    }

    // An unparsable or null value (no trip, or one saved without coordinates) skips both markers
    // and the camera move. Example: start (10.0, 20.0) and end (11.0, 21.0) centre the camera on
    // the start (10.0, 20.0) at zoom 15.
    fun showRoute(startLat: String?, startLng: String?, endLat: String?, endLng: String?) {
        try {
            val startPoint = LatLng(
                    startLat!!.toDouble(),
                    startLng!!.toDouble()
            )
            val endPoint = LatLng(
                    endLat!!.toDouble(),
                    endLng!!.toDouble()
            )

            googleMap?.addMarker(MarkerOptions().position(startPoint)
                    .title("Start Point"))
            googleMap?.addMarker(MarkerOptions()
                    .position(endPoint)
                    .title("End Point"))
            // Camera is placed at the start point
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 15.0f))
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
        } catch (npe: NullPointerException) {
            npe.printStackTrace()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_details)
        System.gc()
        Analytics.getInstance()?.logSelectContent(this, 40, tag)

        setSupportActionBar(my_toolbar)

        supportActionBar?.setTitle(getString(R.string.TripDetails))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        AdManager.getAdManager(this)?.show()

        // The extra is optional, so a missing id keeps the default of 0 rather than failing.
        val hasTripId = intent.hasExtra("TripID")

        if (hasTripId) {
            tripId = intent?.extras?.getInt("TripID")!!
        }

        repository = TripRepository(this.application)
        // Loaded before the map is requested so that onMapReady finds the trip already set.
        trip = repository?.getTrip(tripId)
        showTrip(trip)

        // Uses the fragment declared in the layout, or a new instance if the lookup finds none.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment?
                ?: SupportMapFragment.newInstance()
        mapFragment?.getMapAsync(this)

        // The gallery is keyed by trip name, not id, and receives a null name when no trip was
        // loaded.
        iv_trip_img.setOnClickListener {
            val intent = Intent(this, TripGalleryActivity::class.java)
            intent.putExtra("TripName", trip?.name)
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu_delete, menu)
        // Returning true makes the inflated delete item appear in the toolbar.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId) {
            // The toolbar's up arrow behaves exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.delete_all -> {
                // Deletes the loaded trip, if any; after deleting, the screen closes like a back
                // press.
                trip?.let { repository?.deleteTrip(it) }

                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
