/*
 * Shows subscription offers, fills in the weekly and monthly prices from the purchase view model,
 * and starts a purchase when the weekly or monthly button is tapped. onCreate inflates the binding
 * and decides when the close button appears. It then builds the view model from the app's billing
 * repository and only after that starts observing prices, so both the binding and the view model
 * must exist before observePrices runs. The close button always leaves by opening HomeActivity and
 * finishing this screen, and the back key does the same unless the "from" extra is true.
 */
package com.teltavo.videospeedometer.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.teltavo.videospeedometer.App
import com.teltavo.videospeedometer.billing.PurchaseViewModel
import databinding.PremiumBinding
import com.teltavo.videospeedometer.common.Analytics
import com.teltavo.videospeedometer.common.PurchasePlan

class PremiumActivity : AppCompatActivity() {
    lateinit var mBinding: PremiumBinding
    lateinit var makePurchaseViewModel: PurchaseViewModel
    private var fromFlag: Boolean = false

    /**
     * Each price is observed with this activity as lifecycle owner, so label updates stop once it
     * is destroyed, and a new price simply overwrites the text.
     */
    private fun observePrices() {
        makePurchaseViewModel.getPlanDetails(PurchasePlan.WEEKLY).price.observe(this) {
            showWeeklyPrice(it)
        }
        makePurchaseViewModel.getPlanDetails(PurchasePlan.MONTHLY).price.observe(this) {
            showMonthlyPrice(it)
        }
    }

    /**
     * A price of, say, 4.99 becomes "4.99/Week after 3-days Free Trial."; the monthly one becomes
     * "Subscribe for 1 Month 4.99" on the button itself.
     */
    private fun showWeeklyPrice(price: String) {
        mBinding.tvWeeklyPrice.text = "${price}/Week after 3-days Free Trial."
    }
    private fun showMonthlyPrice(price: String) {
        mBinding.btnSubscribeMonthly.text = "Subscribe for 1 Month $price"
    }

    private fun showCloseButton() {
        mBinding.btnCloseSubscription.visibility = View.VISIBLE
    }




    private fun onLifeTimeClick(view: View) {
        Analytics.getInstance().logEvent("btnLifeTime_clicked", "PremiumActivity")
    }

    private fun onYearlyClick(view: View) {
        Analytics.getInstance().logEvent("btnSubscribeYearly_clicked", "PremiumActivity")
    }

    /**
     * The activity itself is passed with the plan, since makePurchase takes it as its first
     * argument.
     */
    private fun onMonthlyClick(view: View) {
        Analytics.getInstance().logEvent("btnSubscribeMonthly_clicked", "PremiumActivity")
        makePurchaseViewModel.makePurchase(this, PurchasePlan.MONTHLY)
    }

    private fun onWeeklyClick(view: View) {
        Analytics.getInstance().logEvent("btnSubscribeWeekly_clicked", "PremiumActivity")
        makePurchaseViewModel.makePurchase(this, PurchasePlan.WEEKLY)
    }

    /**
     * Only VISIBLE counts as shown: GONE or INVISIBLE both switch the lifetime button to VISIBLE
     * with "Less>>", while VISIBLE switches to GONE with "More>>".
     */
    private fun onMoreClick(view: View) {
        Analytics.getInstance().logEvent("tvMore_clicked", "PremiumActivity")
        if (mBinding.btnLifeTime.visibility == View.VISIBLE) {
            mBinding.btnLifeTime.visibility = View.GONE
            mBinding.tvMore.text = "More>>"
        } else {
            mBinding.btnLifeTime.visibility = View.VISIBLE
            mBinding.tvMore.text = "Less>>"
        }
    }

    private fun onCloseClick(view: View) {
        Analytics.getInstance().logEvent("btnCloseSubscription_clicked", "PremiumActivity")
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /**
     * The "from" extra defaults to false, so without it back behaves like the close button and
     * goes to HomeActivity instead of the previous screen.
     */
    override fun onBackPressed() {
        if (fromFlag) {
            super.onBackPressed()
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PremiumBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        Analytics.getInstance().logEvent("PremiumActivityCreated", "PremiumActivity")
        val fromSplash = intent.getBooleanExtra("fromSplash", false)
        fromFlag = intent.getBooleanExtra("from", false)
        if (fromSplash) {
            // Handler() here is bound to the main looper, so showCloseButton runs on the UI thread
            // 3000 ms later; without the splash extra the button is shown at once.
            Handler().postDelayed({ this.showCloseButton() }, 3000)
        }else{
            mBinding.btnCloseSubscription.visibility = View.VISIBLE
        }

        val application = (application as App)
        val repository = application.appContainer().billingRepository()
        val factory = PurchaseViewModel.Factory(repository)
        // ViewModelProvider keeps the same view model across configuration changes, and the
        // factory supplies the billing repository taken from the app container.
        makePurchaseViewModel = ViewModelProvider(this, factory).get(PurchaseViewModel::class.java)
        observePrices()

        mBinding.btnLifeTime.setOnClickListener { onLifeTimeClick(it) };mBinding.btnSubscribeYearly.setOnClickListener { onYearlyClick(it) };mBinding.btnSubscribeMonthly.setOnClickListener { onMonthlyClick(it) }
        mBinding.btnSubscribeWeekly.setOnClickListener { onWeeklyClick(it) }
        mBinding.tvMore.setOnClickListener { onMoreClick(it) }
        mBinding.btnCloseSubscription.setOnClickListener { onCloseClick(it) }
    }


}
