/*
 * Stand-in for the Kotlin Android Extensions' synthetic views of layout activity_trip_details (that compiler
 * plugin does not run in this build): each property looks its view up by id in the activity.
 */
package kotlinx.android.synthetic.main.activity_trip_details

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import com.ax.dashcam.speedometer.R

/**
 * Each access runs findViewById again, and !! throws NullPointerException when the id is absent,
 * while the plugin's properties cache the view and give null for a missing id.
 */
val Activity.my_toolbar: Toolbar get() = findViewById<Toolbar>(R.id.my_toolbar)!!
val Activity.tv_trip_name: TextView get() = findViewById<TextView>(R.id.tv_trip_name)!!
val Activity.tv_trip_date: TextView get() = findViewById<TextView>(R.id.tv_trip_date)!!
val Activity.tv_trip_distance: TextView get() = findViewById<TextView>(R.id.tv_trip_distance)!!
val Activity.tv_trip_start_time: TextView get() = findViewById<TextView>(R.id.tv_trip_start_time)!!
val Activity.tv_trip_end_time: TextView get() = findViewById<TextView>(R.id.tv_trip_end_time)!!
val Activity.tv_trip_duration: TextView get() = findViewById<TextView>(R.id.tv_trip_duration)!!
val Activity.tv_trip_avg_speed: TextView get() = findViewById<TextView>(R.id.tv_trip_avg_speed)!!
val Activity.tv_trip_max_speed: TextView get() = findViewById<TextView>(R.id.tv_trip_max_speed)!!
val Activity.iv_trip_img: ImageView get() = findViewById<ImageView>(R.id.iv_trip_img)!!
