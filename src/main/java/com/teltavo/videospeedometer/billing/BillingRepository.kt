/*
 * Wraps a Store. On creation it registers a listener that sets the premium pref on a paid result.
 * Prices are read from the store's plan map, and purchases are passed straight to the store.
 */
package com.teltavo.videospeedometer.billing

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.common.PurchasePlan
import com.teltavo.videospeedometer.helpers.PrefKeys

/**
 * The premium plans' prices and purchases, over the store's billing service. Only a paid answer turns premium on.
 */
class BillingRepository(val store: Store) {

    class PlanDetails(val price: LiveData<String>)

    init {
        store.setListener { _, paid -> if (paid) Prefs.instance.putBoolean(PrefKeys.premium, true) }
    }

    /**
     * The LiveData is filled once, with the price that store.plans() holds for the plan at the
     * time of this call.
     */
    fun getPlanDetails(plan: PurchasePlan) = PlanDetails(MutableLiveData(store.plans()[plan]))

    fun makePurchase(activity: Activity, plan: PurchasePlan) = store.purchase(activity, plan)
}
