/*
 * Four plans; BillingRepository uses a plan as the key into the store's price map.
 */
package com.teltavo.videospeedometer.common;

/**
 * The premium plans that the premium screen's buttons stand for.
 */
public enum PurchasePlan {
    WEEKLY, MONTHLY, YEARLY, LIFETIME
}
