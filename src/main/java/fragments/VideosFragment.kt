/*
 * Lists the mp4 files and opens a tapped one in VideoPlayActivity.
 */
package fragments

import android.content.Intent
import android.net.Uri
import com.teltavo.videospeedometer.activities.VideoPlayActivity
import java.io.File

/** The trip media screen's Videos tab: the app folder's .mp4 files; a tap plays one. */
class VideosFragment : MediaFilesFragment("mp4") {

    override fun onFileClicked(file: File) {
        // The file becomes a file URI string under the "videoPath" extra, and the player must read
        // it back under that name.
        startActivity(Intent(requireContext(), VideoPlayActivity::class.java).putExtra("videoPath", Uri.fromFile(file).toString()))
    }

    companion object {
        fun newInstance(position: Int) = VideosFragment()
    }
}
