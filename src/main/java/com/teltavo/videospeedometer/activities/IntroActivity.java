/*
 * Runs a five-step onboarding wizard. A ViewPager2 with swiping turned off holds the vehicle,
 * style, quality, time and speed fragments, and a StateProgressBar is stepped by hand to stay in
 * line with the page. Pages move forward only through goToNextPage and back only through the back
 * key. On the last step it records that the intro was seen, opens HomeActivity if the permission
 * flag is already set or PremissionActivity otherwise, and then finishes. A remote-config value is
 * read from preferences at startup and exposed through getRemoteConfigValue.
 */
package com.teltavo.videospeedometer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.kofigyan.stateprogressbar.StateProgressBar;
import com.teltavo.videospeedometer.helpers.PrefKeys;
import com.teltavo.videospeedometer.common.Prefs;

import databinding.ActivityIntroBinding;

import java.util.ArrayList;

import kotlin.UninitializedPropertyAccessException;

import fragments.QualityFragment;
import fragments.SpeedFragment;
import fragments.StyleFragment;
import fragments.TimeFragment;
import fragments.VehicleFragment;

import com.teltavo.videospeedometer.common.Analytics;

public final class IntroActivity extends AppCompatActivity {


    /**
     * A fixed page count, used both as the pager's item count and as its offscreen limit.
     */
    private final int pageCount = 5;

    /**
     * Filled in page order by setupPages; the adapter indexes into it by position.
     */
    public ArrayList<Fragment> fragmentList;

    /**
     * 99 is the fallback used both here and when the preference is missing in onCreate.
     */
    private int mRemoteConfigValue = 99;


    private void setupPages() {
        // Labels for the five progress-bar states, in the same order as the pages added below.
        String[] stateDetailDescriptionData = {"Vehicle", "Style", "Quality", "Time", "Speed",};
        getBinding().progressBar.setStateDescriptionData(stateDetailDescriptionData);
        // With swiping off, only goToNextPage and the back key change the page, which keeps the
        // progress bar in step with it.
        getBinding().viewPager.setUserInputEnabled(false);
        // A limit equal to the page count keeps every page's fragment alive rather than recreating
        // it.
        getBinding().viewPager.setOffscreenPageLimit(pageCount);

        setFragments(new ArrayList<>());
        getFragments().add(VehicleFragment.FACTORY.newInstance(0));
        // StyleFragment comes from create rather than newInstance, and it is added only when it is
        // non-null and not yet attached.
        Fragment fragment = StyleFragment.FACTORY.create(0);
        if (fragment != null && !fragment.isAdded())
            getFragments().add(fragment);
        getFragments().add(QualityFragment.FACTORY.newInstance(0));
        getFragments().add(TimeFragment.FACTORY.newInstance(0));
        getFragments().add(SpeedFragment.FACTORY.newInstance(0));


        getBinding().viewPager.setAdapter(new IntroPagerAdapter(this, getFragments()));
        getBinding().viewPager.setCurrentItem(0);


    }

    /**
     * On the last page it ends the wizard. Otherwise it moves one page on and steps the bar from
     * state N to N+1; for example, page 0 at state 1 becomes page 1 at state 2.
     */
    public final void goToNextPage() {
        if (isLastPage()) {
            getBinding().progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FIVE);
            markIntroVisited();
            Intent startActivityIntent;
            // Routes to HomeActivity only when the permission flag is already true; the default of
            // false sends first runs to PremissionActivity.
            if (Prefs.INSTANCE.getBoolean(PrefKeys.INSTANCE.permissionGrantedKey(), false)) {
                startActivityIntent = new Intent(IntroActivity.this, HomeActivity.class);

            } else {
                startActivityIntent = new Intent(IntroActivity.this, PremissionActivity.class);
            }
            startActivity(startActivityIntent);

            // Finishing removes the wizard from the task, so pressing back on the next screen does
            // not return to it.
            finish();
        } else {
            getBinding().viewPager.setCurrentItem(getBinding().viewPager.getCurrentItem() + 1);
            // State 5 has no branch here, because the last page is handled above.
            if (getBinding().progressBar.getCurrentStateNumber() == 1) {
                getBinding().progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
            } else if (getBinding().progressBar.getCurrentStateNumber() == 2) {
                getBinding().progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
            } else if (getBinding().progressBar.getCurrentStateNumber() == 3) {
                getBinding().progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
            } else if (getBinding().progressBar.getCurrentStateNumber() == 4) {
                getBinding().progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FIVE);
            }
        }
    }

    private void goToPreviousPage() {
        // The progress bar is stepped back by onBackPressed, not here.
        getBinding().viewPager.setCurrentItem(getBinding().viewPager.getCurrentItem() - 1);
    }

    private boolean isFirstPage() {
        return getBinding().viewPager.getCurrentItem() == 0;
    }

    private boolean isLastPage() {
        int currentItemPositon = getBinding().viewPager.getCurrentItem();
        RecyclerView.Adapter adapter = getBinding().viewPager.getAdapter();

        // True when the current index equals the item count minus one; with the fixed count of 5,
        // that is index 4.
        return currentItemPositon == (adapter == null ? null : adapter.getItemCount()) - 1;
    }

    private void markIntroVisited() {
        // onCreate has already set the same flag, so this write repeats it.
        Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.getIntroVisitedKey(), true);
    }


    /**
     * Throws while the list is unset, the way a Kotlin lateinit property does; setupPages sets it.
     */
    public final ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> arrayList = this.fragmentList;
        if (arrayList != null) {
            return arrayList;
        } else
            throw new UninitializedPropertyAccessException("lateinit property fragmentList has not been initialized");
    }

    public final void setFragments(ArrayList<Fragment> arrayList) {
        this.fragmentList = arrayList;
    }

    public ActivityIntroBinding getBinding() {
        ActivityIntroBinding activityIntroBinding = this.mBinding;
        if (activityIntroBinding != null) {
            return activityIntroBinding;
        } else
            throw new UninitializedPropertyAccessException("lateinit property mBinding has not been initialized");
    }

    public void setBinding(ActivityIntroBinding activityIntroBinding) {
        this.mBinding = activityIntroBinding;
    }

    public ActivityIntroBinding mBinding;

    /**
     * On the first page, back behaves as usual. Elsewhere it moves back one page and steps the bar
     * down; for example, state 3 becomes 2.
     */
    @Override
    public void onBackPressed() {
        if (isFirstPage()) {
            super.onBackPressed();
        } else {
            goToPreviousPage();
            if (getBinding().progressBar.getCurrentStateNumber() == 5) {
                getBinding().progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
            } else if (getBinding().progressBar.getCurrentStateNumber() == 4) {
                getBinding().progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
            } else if (getBinding().progressBar.getCurrentStateNumber() == 3) {
                getBinding().progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
            } else if (getBinding().progressBar.getCurrentStateNumber() == 2) {
                getBinding().progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
            }


        }
    }

    /**
     * The item count comes from getPageCount, and each position returns the prebuilt fragment at
     * that index in the activity's list rather than a new instance.
     */
    private final class IntroPagerAdapter extends FragmentStateAdapter {
        public IntroPagerAdapter(final FragmentActivity fa, ArrayList<Fragment> list) {
            super(fa);
        }

        @Override
        public int getItemCount() {
            return IntroActivity.this.getPageCount();
        }

        @Override
        public Fragment createFragment(int position) {
            return IntroActivity.this.getFragments().get(position);
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBinding(ActivityIntroBinding.inflate(getLayoutInflater()));
        setContentView(getBinding().getRoot());
        // The preference is stored as a long and narrowed to int.
        mRemoteConfigValue = (int) Prefs.INSTANCE.getLong(PrefKeys.INSTANCE.getRemoteConfigKey(), 99);

        Log.i("mRemoteConfigValue", "introActivity " + mRemoteConfigValue);
        setupPages();
        Analytics.getInstance().logEvent("IntroActivityCreated", "IntroActivity");
        // The intro counts as visited as soon as it opens, before any page is completed.
        Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.getIntroVisitedKey(), true);
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final int getRemoteConfigValue() {
        return mRemoteConfigValue;
    }
}
