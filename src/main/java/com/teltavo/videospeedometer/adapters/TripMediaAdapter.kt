/*
 * Shows media items as cover images in a list fixed at construction. Tapping an item opens its
 * file in another app. The file path is turned into a FileProvider content URI, and the app that
 * opens it is given read access.
 */
package com.teltavo.videospeedometer.adapters

import android.content.Context
import android.content.Intent
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ax.dashcam.speedometer.R
import com.bumptech.glide.Glide
import com.teltavo.videospeedometer.tracking.MediaInfo
import java.io.File

class TripMediaAdapter(val context: Context, private val items: List<MediaInfo>?) : RecyclerView.Adapter<TripMediaAdapter.MediaViewHolder>() {

    /**
     * A null items list throws here, since the list is never replaced after construction.
     */
    override fun getItemCount(): Int = items!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_trip_media_item, parent, false)
        return MediaViewHolder(view)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {

        val media: MediaInfo = items!![position]
        // The cover is loaded from media.uri for both photos and videos.
        Glide.with(context)
                .load(media.uri)
                .into(holder.coverImage)

        // The play icon is only shown for videos
        holder.playButton.visibility = if (media.video == true) View.VISIBLE else View.GONE
    }

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val coverImage = itemView.findViewById<View>(R.id.iv_media_cover) as ImageView
        val playButton = itemView.findViewById<View>(R.id.iv_play_btn) as ImageView

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {

            val media = items?.get(adapterPosition)
            val file = File(media?.path)
            // The authority is the package name plus ".provider"; FileProvider needs this to match
            // the provider declared in the manifest, or getUriForFile throws.
            val fileUri = FileProvider.getUriForFile(context, context.applicationContext.getPackageName() + ".provider", file)

            val intent = Intent(Intent.ACTION_VIEW)
            // A null or false video flag is treated as an image, so the chooser offers image
            // viewers.
            intent.setDataAndType(fileUri, if (media?.video == true) "video/*" else "image/*")
            // Without this flag the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            context.startActivity(intent)
        }
    }
}
