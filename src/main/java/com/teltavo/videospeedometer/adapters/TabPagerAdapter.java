/*
 * Feeds a fragment pager from two parallel lists: addFragment appends a fragment and its title at
 * the same index, getCount returns the fragment count, and getItem and getPageTitle read both
 * lists by position.
 */
package com.teltavo.videospeedometer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {


    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Kept index-aligned with fragments because addFragment is the only method that adds to either
     * list.
     */
    private final ArrayList<String> titles = new ArrayList();


    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }


    // Fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    /**
     * Positions follow insertion order, so the second call fills position 1.
     */
    public final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }


    // Number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }


    // Title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the list throws IndexOutOfBoundsException, as getItem does.
        return titles.get(position);
    }

}
