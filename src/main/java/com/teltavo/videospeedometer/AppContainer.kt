/*
 * Holds one BillingRepository for the process, built with the App and handed to every screen that
 * asks, so its store listener is registered once.
 */
package com.teltavo.videospeedometer

import com.teltavo.videospeedometer.billing.BillingRepository
import com.teltavo.videospeedometer.billing.Store

/**
 * The objects that screens share through App.appContainer().
 */
class AppContainer {
    private val billingRepository = BillingRepository(Store())

    fun billingRepository() = billingRepository
}
