/*
 * Shows the saved trips as rows, or an empty-state text when there are none. onViewCreated gives
 * the list a layout manager and a TripAdapter, then subscribes to the view model's trips. Each
 * emission goes through show, which passes the list to the adapter and switches which of the two
 * views is visible. onDestroyView removes the subscription made for that view.
 */
package fragments

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import androidx.fragment.app.Fragment
import com.ax.dashcam.speedometer.R
import com.teltavo.videospeedometer.adapters.TripAdapter
import com.teltavo.videospeedometer.model.Trip
import com.teltavo.videospeedometer.viewmodel.TripsViewModel

/** The home screen's all-trips page: the saved trips in TripsActivity's rows, or a text when there are none. */
class AllTripsFragment : Fragment(R.layout.fragment_all_trips) {

    private lateinit var trips: LiveData<List<Trip>>
    /**
     * A null emission is shown as an empty list, so the page switches to the empty-state text
     * instead of keeping old rows.
     */
    private val observer = Observer<List<Trip>> { list -> show(list ?: emptyList()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rows = view.findViewById<View>(R.id.rv_trips_recycler) as RecyclerView
        rows.layoutManager = LinearLayoutManager(requireContext())
        rows.adapter = TripAdapter(requireContext())
        // The trips' LiveData is of the older lifecycle library, so it is observed until the view goes.
        trips = TripsViewModel(requireActivity().application).trips
        trips.observeForever(observer)
    }

    private fun show(list: List<Trip>) {
        // An emission that arrives while the fragment has no view is dropped, since there is
        // nothing to update.
        val page = view ?: return
        val rows = page.findViewById<View>(R.id.rv_trips_recycler) as RecyclerView
        (rows.adapter as TripAdapter).setTrips(list)
        rows.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        (page.findViewById<View>(R.id.tv_empty_data) as View).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // Passes the same observer instance given to observeForever, so exactly that registration
        // is undone before the view goes.
        trips.removeObserver(observer)
        super.onDestroyView()
    }

    companion object FACTORY {
        fun newInstance(position: Int) = AllTripsFragment()
    }
}
