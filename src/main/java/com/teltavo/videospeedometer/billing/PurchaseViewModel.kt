/*
 * Passes the premium screen's requests through to a BillingRepository. The nested Factory lets
 * ViewModelProvider build it with that repository; the default factory cannot, because the
 * constructor takes an argument.
 */
package com.teltavo.videospeedometer.billing

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.teltavo.videospeedometer.common.PurchasePlan

/**
 * The premium screen's plans and purchases, through the app's billing repository.
 */
class PurchaseViewModel(private val repository: BillingRepository) : ViewModel() {

    fun getPlanDetails(plan: PurchasePlan) = repository.getPlanDetails(plan)

    fun makePurchase(activity: Activity, plan: PurchasePlan) = repository.makePurchase(activity, plan)

    class Factory(private val repository: BillingRepository) : ViewModelProvider.Factory {
        // create ignores modelClass and always returns a PurchaseViewModel, hence the unchecked
        // cast.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = PurchaseViewModel(repository) as T
    }
}
