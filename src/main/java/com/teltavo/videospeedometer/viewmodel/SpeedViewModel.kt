/*
 * Turns GPS fixes into current, maximum and average speed and a running trip distance, in the unit
 * stored in Prefs, and publishes them through LiveData. The init block reads the units and speed
 * limit, seeds a TrackingState with zeros, registers this object with LocationManager and posts
 * that state. Each later fix runs onLocationChanged, which updates the same TrackingState instance
 * and posts it again, so observers always receive one shared, mutated object. onCleared
 * unregisters both listeners.
 */
package com.teltavo.videospeedometer.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.widget.Toast
import com.teltavo.videospeedometer.common.AppConstants
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.media.AppHelper
import com.teltavo.videospeedometer.tracking.TrackingState
import java.text.DecimalFormat
import java.util.Locale

class SpeedViewModel @SuppressLint("MissingPermission")
constructor(application: Application) : AndroidViewModel(application), LocationListener, GpsStatus.Listener {
		private val speedState: TrackingState
		/**
		 * Scratch Location holding the last accepted point, refilled before each distanceTo call.
		 */
		private val lastLocation: Location
		private val locationManager: LocationManager
		var speedUnit: String = "kmph"
				private set
		var distanceUnit: String = "km"
				private set
		private var speedLimit: String
		var averageSpeed: String? = "0"
				private set
		var maxSpeed = "0"
				private set
		var tripDistance: String? = "0"
				private set
		/**
		 * Running sum and count of speed samples for the average. They only change on fixes that
		 * carry a speed.
		 */
		private var speedSum = 0.0
		private var sampleCount = 0.0
		/**
		 * Unrounded total in distanceUnit. tripDistance holds the rounded text shown to the user.
		 */
		private var totalDistance: String? = "0"
		private var currentSpeed: String = "0"
		/**
		 * Last accepted point. It only advances when a move beats the fix accuracy, so small
		 * drifts build up until they pass that threshold.
		 */
		private var longitude:Double = 0.0
		private var latitude:Double  = 0.0
		var startLatitude: String? = ""
				private set
		var startLongitude: String? = ""
				private set

		var currentLatitude: String? = ""
				private set
		var currentLongitude: String? = ""
				private set

		val speedData = MutableLiveData<TrackingState>()
		var startDate: String? = AppHelper.companion.currentDate()
				private set
		var startTime: String? = AppHelper.companion.currentTime()
				private set
		var startDateTime: String? = AppHelper.companion.currentDateTime()
				private set


		// Adds the travelled metres to the total, in km or miles, and returns it with two decimals
		private fun addDistance(distance: Double): String {
				// Example: 1500 m adds 1.5 in km, or 1.5 * 0.62137119 ≈ 0.93 in miles. "#.##"
				// drops trailing zeros, so 2.0 is shown as "2".
				return if (distanceUnit == "km") {
						totalDistance = (totalDistance!!.toDouble() + distance / 1000).toString()
						DecimalFormat("#.##").format(totalDistance!!.toDouble())
				} else {
						totalDistance = (totalDistance!!.toDouble() + distance / 1000 * 0.62137119).toString()
						DecimalFormat("#.##").format(totalDistance!!.toDouble())
				}
		}

		private fun updateMaxSpeed(value: String) {
				// Compared as numbers. A speed equal to the current maximum leaves it and the
				// state unchanged.
				if (value.toDouble() > maxSpeed.toDouble()) {
						maxSpeed = value
						speedState.setMaxSpeed("$maxSpeed $speedUnit")
				}
		}

		private fun updateAverageSpeed(value: String): String {
				// Inputs are whole numbers formatted with "%.0f", so toLong parses them. Example:
				// samples 10, 20 and 30 give 60 / 3, shown as "20".
				sampleCount++
				speedSum += value.toLong()
				return if (speedSum >= Double.MAX_VALUE) {
						val speed = speedSum / sampleCount
						sampleCount = 1.0
						String.format(Locale.ENGLISH, "%.0f", speed)
				} else {
						String.format(Locale.ENGLISH, "%.0f", speedSum / sampleCount)
				}
		}

		override fun onCleared() {
				super.onCleared()
				locationManager.removeUpdates(this)
				try {
						// Kept in its own try, so an exception here is only printed after updates
						// have already been removed.
						locationManager.removeGpsStatusListener(this)
				} catch (e: Exception) {
						e.printStackTrace()
				}
		}



		override fun onLocationChanged(location: Location) {
				val currentLongitude = location.longitude
				val currentLatitude = location.latitude
				var distanceTravelled = 0.0
				// firstFix marks the first fix. It becomes the start point, so that fix adds no
				// distance.
				if (speedState.isFirstFix) {
						latitude = currentLatitude
						longitude = currentLongitude
						startLatitude = latitude.toString()
						startLongitude = longitude.toString()
						speedState.setFirstFix(false)
				}
				// Distance is always measured from the last accepted point, not from the previous
				// fix.
				lastLocation.latitude = latitude
				lastLocation.longitude = longitude
				try {
						distanceTravelled = location.distanceTo(lastLocation).toDouble()
				} catch (e: NullPointerException) {
						e.printStackTrace()
				} catch (e: Exception) {
						e.printStackTrace()
				}

				// Only count movement larger than the fix's accuracy
				if (location.accuracy < distanceTravelled) {
						// Example: accuracy 8 m and a 5 m move, so nothing is counted. The next
						// fix is measured from the same older point.
						longitude = currentLongitude
						latitude = currentLatitude
						this.currentLatitude = latitude.toString()
						this.currentLongitude = longitude.toString()
						tripDistance = addDistance(distanceTravelled)
						speedState.setDistance("$tripDistance $distanceUnit")
				}
				speedState.location = location
				// Without a speed, the speed fields keep their old values, but the location and
				// any distance change are still posted.
				if (location.hasSpeed()) {
						// m/s to km/h, and km/h to mph
						if (speedUnit == "kmph") {
								// Example: 10 m/s gives 36 km/h, shown as "36". In mph that is 36
								// * 0.62137119 ≈ 22.4, shown as "22".
								currentSpeed = String.format(Locale.ENGLISH, "%.0f", location.speed * 3.6)
						} else if (speedUnit == "mph") {
								currentSpeed = String.format(Locale.ENGLISH, "%.0f", location.speed * 3.6 * 0.62137119)
						}
						speedState.currentSpeed=currentSpeed
						updateMaxSpeed(currentSpeed)
						averageSpeed = updateAverageSpeed(currentSpeed)
						speedState.averageSpeed = "$averageSpeed $speedUnit"

						// The limit string defaults to "0", so with alerts on and no limit set,
						// any positive speed counts as over the limit.
						if (Prefs.instance.getBoolean(AppConstants.instance.speedAlertKey, false)) {
								speedState.setOverSpeedLimit(currentSpeed.toDouble() > speedLimit.toDouble())
						}
				}
				// postValue hands the value to the main thread. Several posts before it runs
				// deliver only the latest.
				speedData.postValue(speedState)
		}

		override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
		override fun onProviderEnabled(provider: String) {}
		override fun onProviderDisabled(provider: String) {}
		override fun onGpsStatusChanged(event: Int) {}
		init {
				speedUnit = Prefs.instance.getString(AppConstants.instance.unitTypeKey, "kmph")
				speedLimit = Prefs.instance.getString(AppConstants.instance.speedLimitKey, "0")
				// Any speed unit other than "kmph" gives miles, but speed is only converted for
				// "kmph" or "mph".
				distanceUnit = if (speedUnit == "kmph") "km" else "mi"
				speedState = TrackingState()
				speedState.setFirstFix(true)
				speedState.setOverSpeedLimit(false)
				speedState.speedUnit=speedUnit
				speedState.speedLimit="$speedLimit $speedUnit"
				speedState.averageSpeed= "0 $speedUnit"
				speedState.setMaxSpeed("0 $speedUnit")
				speedState.setDistance("0 $distanceUnit")
				speedState.currentSpeed = "0"
				lastLocation = Location("last")
				locationManager = getApplication<Application>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
				try {
						// With GPS off, only a toast is shown and no updates are requested, but
						// the status listener is still added.
						if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
								Toast.makeText(application, "Please turn on the location", Toast.LENGTH_SHORT).show()
						} else {
								if (locationManager.allProviders.indexOf(LocationManager.GPS_PROVIDER) >= 0) {
										// Asks for fixes at most every 100 ms and only after at
										// least 1 m of movement.
										locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1f, this)
								}
						}
						locationManager.addGpsStatusListener(this)
				} catch (e: NullPointerException) {
						e.printStackTrace()
				} catch (e: Exception) {
						e.printStackTrace()
				}
				// The first post carries the blank lastLocation, whose coordinates are still zero.
				speedState.location=lastLocation
				speedData.postValue(speedState)
		}
}
