/*
 * Lists by name every file of one extension under the app's folder on external storage, nested
 * folders included. A tapped file is passed to onFileClicked, which does nothing unless a subclass
 * overrides it.
 */
package fragments

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.teltavo.videospeedometer.common.AppConstants
import java.io.File

/** A tab of the trip media screen: the names of the app folder's files (its trips' folders too) of one kind. */
abstract class MediaFilesFragment(private val extension: String) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val folder = File(Environment.getExternalStorageDirectory().absolutePath + AppConstants.instance.folderName)
        // walk descends into subfolders. Kotlin's extension has no dot and the equality is
        // case-sensitive, so only an exact match such as "mp4" is listed. The list is built once
        // per view, so new files appear only when the view is recreated.
        val files = folder.walk().filter { it.isFile && it.extension == extension }.sortedBy { it.name }.toList()
        val list = ListView(requireContext())
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, files.map { it.name })
        // files and the adapter share one order, so the tapped position indexes files directly.
        list.setOnItemClickListener { _, _, position, _ -> onFileClicked(files[position]) }
        return list
    }

    open fun onFileClicked(file: File) {}
}
