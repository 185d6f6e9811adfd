/*
 * Base for the intro's choice pages: a list under a title header, with its rows rebuilt from
 * values on every resume. A tapped row's text is stored under the page's preference key, then the
 * hosting IntroActivity moves on. This lets a later page read an earlier choice when it resumes.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.teltavo.videospeedometer.activities.IntroActivity
import com.teltavo.videospeedometer.common.Prefs

/**
 * One page of the intro: its title over the values that the page's readers know. A tap stores the value
 * under the page's key and moves the intro on.
 */
abstract class IntroPageFragment(private val title: String, private val key: String) : Fragment() {

    private lateinit var list: ListView

    /** Read when the page shows, so a page can follow what an earlier page stored. */
    abstract fun values(): Array<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = ListView(requireContext())
        val header = TextView(requireContext())
        header.text = title
        header.textSize = 22f
        header.setPadding(32, 32, 32, 32)
        // The header is not selectable but takes position 0. For that reason the tap handler maps
        // the position through getItemAtPosition rather than indexing values directly.
        list.addHeaderView(header, null, false)
        // The handler casts the host to IntroActivity, so these pages must only be placed in that
        // activity.
        list.setOnItemClickListener { _, _, position, _ ->
            Prefs.instance.putString(key, list.getItemAtPosition(position) as String)
            (requireActivity() as IntroActivity).goToNextPage()
        }
        return list
    }

    override fun onResume() {
        super.onResume()
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, values())
    }
}
