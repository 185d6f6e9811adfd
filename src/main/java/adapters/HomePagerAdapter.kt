/*
 * Feeds the home screen's ViewPager2 its three pages; the adapter creates each page's fragment
 * when the pager first needs it.
 */
package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import fragments.AllTripsFragment
import fragments.HomeFragment
import fragments.SettingsFragment

/** The home screen's pager: the pages of its bottom navigation, in the same order. */
class HomePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount() = 3

    /**
     * Position 0 is home and 1 is settings. Anything else falls to the trips list, and with a
     * count of 3 that can only be position 2.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> HomeFragment.newInstance(position)
        1 -> SettingsFragment.newInstance(position)
        else -> AllTripsFragment.newInstance(position)
    }
}
