/*
 * Collects a trip name before recording starts and offers a rewarded ad that changes which
 * watermark image the screen shows. onCreate reads the trip type and premium flag from Prefs,
 * picks the icon and watermark drawables, asks AdManager to preload rewarded and
 * rewarded-interstitial ads, and wires the click handlers. The ad handlers share isRewardEarned:
 * each listener's onRewardChanged writes it and its onAdClosed reads it to choose which views to
 * hide. onStartClicked checks GPS, saves the trimmed name, and passes whether ivREwardedAdd is
 * visible to the car or bike recording screen as the "watermark" extra, then finishes.
 */
package com.teltavo.videospeedometer.activities

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ax.dashcam.speedometer.R
import com.teltavo.videospeedometer.helpers.AdManager
import com.teltavo.videospeedometer.helpers.AppLog
import com.teltavo.videospeedometer.helpers.PrefKeys
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.helpers.AdListener
import databinding.ActivityTripNameBinding
import com.teltavo.videospeedometer.common.Analytics

class TripNameActivity : AppCompatActivity() {
    /**
     * Set in onCreate and dereferenced with !! in onStartClicked, so the Start button depends on
     * onCreate having run first.
     */
    private var locationManager: LocationManager? = null
    lateinit var mBinding:ActivityTripNameBinding
    /**
     * Defaults to "car" when no preference is stored; any other value takes the bike branch, both
     * for the drawables in onCreate and for the recording screen chosen in onStartClicked.
     */
    lateinit var type:String
    /**
     * Only the ad listeners' onRewardChanged writes this, and it is not reset between ad showings,
     * so its last reported value is what the next onAdClosed reads.
     */
    var isRewardEarned:Boolean=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding=ActivityTripNameBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        Analytics.getInstance().logEvent("TripNameActivity_Created","TripNameActivity")

        // Preloads only ads that are not already loaded; the visibility check at the end of
        // onCreate reads the same loaded state.
        if (!AdManager.getInstance().isRewardedAdLoaded(this))
            AdManager.getInstance().loadRewardedAd(this)

        if (!AdManager.getInstance().isRewardedInterstitialAdLoaded(this))
            AdManager.getInstance().loadRewardedInterstitialAd(this)

        type=Prefs.instance.getString(PrefKeys.tripType, "car")

        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Premium users get neither the ad card nor the not-watched image; the type branches below
        // repeat this choice while also setting the drawables.
        if (Prefs.instance.getBoolean(PrefKeys.premium, false)) {
            mBinding.llREwardedAdd.visibility = View.GONE
            mBinding.ivREwardedAdd.visibility = View.GONE
        } else {
            mBinding.llREwardedAdd.visibility = View.VISIBLE
            mBinding.ivREwardedAdd.visibility = View.VISIBLE
        }

        // In the bike layout the visible watermark image is stretched to full width and 600 pixels
        // tall; the car branch keeps the sizes from the layout XML.
        if (type != "car") {
            mBinding.ilTripName.startIconDrawable=resources.getDrawable(R.drawable.ic_bike)
            mBinding.llREwardedAdd.background= resources.getDrawable(R.drawable.simple_corners_rounded_ad_bg_2)
            if (Prefs.instance.getBoolean(PrefKeys.premium, false)) {
                mBinding.llREwardedAdd.visibility = View.GONE
                mBinding.ivREwardedAddWatched.setImageDrawable(resources.getDrawable(R.drawable.watermark_watched))
                mBinding.ivREwardedAdd.visibility = View.GONE
                mBinding.ivREwardedAddWatched.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                mBinding.ivREwardedAddWatched.layoutParams.height = 600
            } else {
                mBinding.llREwardedAdd.visibility = View.VISIBLE
                mBinding.ivREwardedAdd.setImageDrawable(resources.getDrawable(R.drawable.watermark_notwatched_2))
                mBinding.ivREwardedAdd.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                mBinding.ivREwardedAdd.layoutParams.height = 600
                mBinding.ivREwardedAddWatched.visibility = View.GONE
            }
        } else {
            mBinding.ilTripName.startIconDrawable=resources.getDrawable(R.drawable.ic_car)
            mBinding.llREwardedAdd.background= resources.getDrawable(R.drawable.simple_corners_rounded_ad_bg)
            if (!Prefs.instance.getBoolean(PrefKeys.premium, false)) {
                mBinding.llREwardedAdd.visibility = View.VISIBLE
                mBinding.ivREwardedAddWatched.visibility = View.GONE
                mBinding.ivREwardedAdd.setImageDrawable(resources.getDrawable(R.drawable.dashcam_watermark_notwatched))
            } else {
                mBinding.llREwardedAdd.visibility = View.GONE
                mBinding.ivREwardedAddWatched.setImageDrawable(resources.getDrawable(R.drawable.dashcam_watermark_watched))
                mBinding.ivREwardedAdd.visibility = View.GONE
            }
        }

        // Fills the shimmer layout with a native ad built from the layout without media.
        AdManager.getInstance().showNativeAd(mBinding.shimmerLayout,layoutInflater,R.layout.native_ad_without_media)

        mBinding.ivTNCancel.setOnClickListener { v -> onCancelClicked(v) }
        mBinding.llTNPremium.setOnClickListener { v -> onPremiumCardClicked(v) }
        mBinding.llREwardedAdd.setOnClickListener { v -> onRewardedWatermarkClicked(v) }
        mBinding.btnTNStart.setOnClickListener { v -> onStartClicked(v) }
        mBinding.llWatchAd.setOnClickListener { v -> onWatchAdClicked(v) }


        // Runs last, so it overrides the premium-based visibility set above: with neither rewarded
        // ad loaded the card is hidden, and with either one loaded it is shown whatever the
        // premium flag says.
        if (!AdManager.getInstance().isRewardedInterstitialAdLoaded(this) && !AdManager.getInstance().isRewardedAdLoaded(this)) {
            mBinding.llREwardedAdd.visibility = View.GONE
        } else {
            mBinding.llREwardedAdd.visibility = View.VISIBLE
        }
    }

    private fun onCancelClicked(v: View?) {
        Analytics.getInstance().logEvent("btnCancel_clicked", "TripNameActivity")
        // Goes through the normal back handling, so Cancel behaves like the system back button.
        onBackPressed()
    }

    private fun onPremiumCardClicked(v: View?) {
        Analytics.getInstance().logEvent("cvCardPremium_clicked", "TripNameActivity")
        startActivity(Intent(this@TripNameActivity, PremiumActivity::class.java))
    }

    /**
     * Plays the rewarded ad if one is loaded, otherwise the rewarded interstitial; with neither
     * loaded the tap does nothing. After a rewarded close only ivREwardedAdd is hidden, which
     * makes onStartClicked send watermark as false.
     */
    private fun onRewardedWatermarkClicked(v: View?) {
        Analytics.getInstance().logEvent("wm_rewarded_clicked", "TripNameActivity")
        // Collects the reward state through onRewardChanged and acts on it only once the ad is
        // closed.
        val listener: AdListener = object : AdListener {
            override fun onAdClosed() {
                if (isRewardEarned)
                    mBinding.ivREwardedAdd.visibility = View.GONE
            }

            override fun onRewardChanged(rewarded: Boolean) {
                isRewardEarned = rewarded
            }
        }
        if (AdManager.getInstance().isRewardedAdLoaded(this)) {
            AdManager.getInstance().showRewardedAd(this@TripNameActivity, listener)
        } else if (AdManager.getInstance().isRewardedInterstitialAdLoaded(this)) {
            AdManager.getInstance().showRewardedInterstitialAd(this@TripNameActivity, listener)
        }
    }

    /**
     * With GPS off, shows a dialog whose Yes button opens the system location settings and leaves
     * this screen open. With GPS on, it validates and saves the name, opens the recording screen
     * for the trip type, and finishes.
     */
    private fun onStartClicked(v: View?) {
        Analytics.getInstance().logEvent("btnStarted_clicked", "TripNameActivity")
        // Hidden before either branch, so the keyboard does not cover the GPS dialog or linger
        // over the next screen.
        hideKeyboard(this)
        if (!locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder(this)
                    .setMessage("Your GPS seems to be disabled, please enable it to continue !")
                    .setCancelable(true)
                    .setPositiveButton("Yes") { dialog, which ->
                        dialog.dismiss()
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    .show()
        } else {
            // A name of only spaces counts as empty, since the name is saved trimmed.
            if (mBinding.etTripName.text!!.isBlank()) {
                AppLog.show("Please enter trip-name and try again.")
                return
            }
            // Stored trimmed, so "  Morning ride " is saved as "Morning ride"; the blank check
            // above guarantees the stored value is not empty.
            Prefs.instance.putString(PrefKeys.tripName, mBinding.etTripName.text.toString().trim())
            if (type == "car") {
                val intent = Intent(this@TripNameActivity, RecordWithCarActivity::class.java)
                // True while the not-watched image is showing; false after a rewarded close hid
                // it, or for premium users, whom onCreate already hid it for.
                intent.putExtra("watermark", mBinding.ivREwardedAdd.visibility == View.VISIBLE)
                startActivity(intent)
            } else {
                val intent = Intent(this@TripNameActivity, RecordWithBikeActivity::class.java)
                intent.putExtra("watermark", mBinding.ivREwardedAdd.visibility == View.VISIBLE)
                startActivity(intent)
            }

            // Removes this screen from the back stack, so Back from recording does not return to
            // the name form.
            finish()
        }
    }

    /**
     * Uses the same ad precedence as onRewardedWatermarkClicked, but its onAdClosed rebuilds the
     * whole card. After a reward it hides the watch button, the card and the not-watched image,
     * and shows the watched image for the trip type. Without a reward it restores the card, the
     * button and the not-watched image.
     */
    private fun onWatchAdClicked(v: View?) {
        Analytics.getInstance().logEvent("llREwardedAdd_clicked", "TripNameActivity")
        Log.e("Ads", "Clicked")
        if (AdManager.getInstance().isRewardedAdLoaded(this)) {
            AdManager.getInstance().showRewardedAd(this@TripNameActivity, object : AdListener {
                override fun onAdClosed() {
                    // Reads the value the listener's onRewardChanged stored, so the order in which
                    // the two callbacks arrive decides which branch runs.
                    if (isRewardEarned) {
                        mBinding.llWatchAd.visibility = View.GONE
                        mBinding.ivREwardedAdd.visibility = View.GONE
                        mBinding.ivREwardedAddWatched.visibility = View.VISIBLE
                        mBinding.llREwardedAdd.visibility = View.GONE

                        // Picks the watched drawable by trip type: "car" gets the dashcam image,
                        // and every other type gets the general one.
                        if (type != "car") {
                            mBinding.ivREwardedAddWatched.visibility = View.VISIBLE
                            mBinding.ivREwardedAddWatched.setImageDrawable(resources.getDrawable(R.drawable.watermark_watched))
                        } else {
                            mBinding.ivREwardedAddWatched.visibility = View.VISIBLE
                            mBinding.ivREwardedAddWatched.setImageDrawable(resources.getDrawable(R.drawable.dashcam_watermark_watched))
                        }
                    } else {
                        mBinding.llREwardedAdd.visibility = View.VISIBLE
                        mBinding.llWatchAd.visibility = View.VISIBLE
                        mBinding.ivREwardedAdd.visibility = View.VISIBLE
                        mBinding.ivREwardedAddWatched.visibility = View.GONE

                        // Puts back the not-watched drawable for the trip type, matching what
                        // onCreate showed for a non-premium user.
                        if (type != "car") {
                            mBinding.ivREwardedAdd.visibility = View.VISIBLE
                            mBinding.ivREwardedAdd.setImageDrawable(resources.getDrawable(R.drawable.watermark_notwatched_2))
                        } else {
                            mBinding.ivREwardedAdd.visibility = View.VISIBLE
                            mBinding.ivREwardedAdd.setImageDrawable(resources.getDrawable(R.drawable.dashcam_watermark_notwatched))
                        }
                    }
                }

                override fun onRewardChanged(rewarded: Boolean) {
                    isRewardEarned = rewarded
                }
            })
        } else if (AdManager.getInstance().isRewardedInterstitialAdLoaded(this)) {
            AdManager.getInstance().showRewardedInterstitialAd(this@TripNameActivity, object : AdListener {
                override fun onAdClosed() {
                    if (isRewardEarned) {
                        mBinding.llWatchAd.visibility = View.GONE
                        mBinding.ivREwardedAdd.visibility = View.GONE
                        mBinding.ivREwardedAddWatched.visibility = View.VISIBLE
                        mBinding.llREwardedAdd.visibility = View.GONE
                        if (type != "car") {
                            mBinding.ivREwardedAddWatched.visibility = View.VISIBLE
                            mBinding.ivREwardedAddWatched.setImageDrawable(resources.getDrawable(R.drawable.watermark_watched))
                        } else {
                            mBinding.ivREwardedAddWatched.visibility = View.VISIBLE
                            mBinding.ivREwardedAddWatched.setImageDrawable(resources.getDrawable(R.drawable.dashcam_watermark_watched))
                        }
                    } else {
                        mBinding.llREwardedAdd.visibility = View.VISIBLE
                        mBinding.llWatchAd.visibility = View.VISIBLE
                        mBinding.ivREwardedAdd.visibility = View.VISIBLE
                        mBinding.ivREwardedAddWatched.visibility = View.GONE
                        if (type != "car") {
                            mBinding.ivREwardedAdd.visibility = View.VISIBLE
                            mBinding.ivREwardedAdd.setImageDrawable(resources.getDrawable(R.drawable.watermark_notwatched_2))
                        } else {
                            mBinding.ivREwardedAdd.visibility = View.VISIBLE
                            mBinding.ivREwardedAdd.setImageDrawable(resources.getDrawable(R.drawable.dashcam_watermark_notwatched))
                        }
                    }
                }

                override fun onRewardChanged(rewarded: Boolean) {
                    isRewardEarned = rewarded
                }
            })
        }
    }

    /**
     * Hides the soft keyboard only when a view has focus, because the window token is taken from
     * the focused view; with no focus it does nothing.
     */
    fun hideKeyboard(activity: Activity) {
        val inputMethodManager: InputMethodManager
        val currentFocus = activity.currentFocus
        if (currentFocus != null) {
            inputMethodManager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }
}
