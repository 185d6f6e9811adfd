/*
 * Binds a list of trips to rows that show name, date, distance and a thumbnail. Tapping a row
 * opens TripDetailsActivity with that trip's id as "TripID". The list starts empty and is replaced
 * whole by setTrips, which redraws every row. The holder is an inner class, so its click handler
 * reads the adapter's current list at click time.
 */
package com.teltavo.videospeedometer.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ax.dashcam.speedometer.R
import com.bumptech.glide.Glide
import com.teltavo.videospeedometer.activities.TripDetailsActivity
import com.teltavo.videospeedometer.model.Trip
import com.teltavo.videospeedometer.media.AppHelper
import java.util.ArrayList

class TripAdapter(val context: Context) : RecyclerView.Adapter<TripAdapter.TripViewHolder>() {
    private var trips: List<Trip>? = ArrayList()

    /**
     * The shown code never sets trips to null, so the !! does not fail here.
     */
    override fun getItemCount(): Int = trips!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_trip_item, parent, false)
        return TripViewHolder(view)
    }

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {

        val trip: Trip = trips!![position]
        // Kotlin's toString on a null value gives the text "null", so a missing name, date or
        // distance shows that word instead of blank.
        holder.nameView.text = trip.name.toString()
        holder.dateView.text = trip.date.toString()
        holder.distanceView.text = trip.distance.toString()
        // Thumbnails are looked up by trip name; when none is found, the recycled row's
        // image, or its load still under way, is cleared.
        val uri = AppHelper.companion.findFirstFileUri(trip.name)

        if (uri != null)
            Glide.with(context)
                    .load(uri)
                    .into(holder.imageView)
        else
            Glide.with(context).clear(holder.imageView)
    }

    fun setTrips(tripsList: List<Trip>) {
        // Stores the given list as the new source and redraws all rows with no per-item diff.
        trips = tripsList
        notifyDataSetChanged()
    }

    inner class TripViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val nameView = itemView.findViewById<View>(R.id.tv_trip_name) as TextView
        val dateView = itemView.findViewById<View>(R.id.tv_trip_date) as TextView
        val distanceView = itemView.findViewById<View>(R.id.tv_trip_distance) as TextView
        val imageView = itemView.findViewById<View>(R.id.iv_trip_img) as ImageView

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {

            val intent = Intent(context, TripDetailsActivity::class.java)
            // The id is looked up from the list at the moment of the click, using the row's
            // current position.
            intent.putExtra("TripID", trips?.get(adapterPosition)?.id)
            context.startActivity(intent)
        }
    }
}
