package com.teltavo.videospeedometer.billing;

import android.app.Activity;

import com.teltavo.videospeedometer.common.PurchasePlan;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here: it lists the plans with their prices and
 * answers every purchase unpaid. Only a test's own call to answer(plan, true) gives a paid answer.
 */
public final class Store {

    public interface Listener {
        void onAnswer(PurchasePlan plan, boolean paid);
    }

    private final Map<PurchasePlan, String> plans = new EnumMap<>(PurchasePlan.class);
    private Listener listener;

    public Store() {
        plans.put(PurchasePlan.WEEKLY, "$1.99");
        plans.put(PurchasePlan.MONTHLY, "$4.99");
        plans.put(PurchasePlan.YEARLY, "$29.99");
        plans.put(PurchasePlan.LIFETIME, "$49.99");
    }

    public Map<PurchasePlan, String> plans() {
        return plans;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void purchase(Activity activity, PurchasePlan plan) {
        answer(plan, false);
    }

    public void answer(PurchasePlan plan, boolean paid) {
        if (listener != null) listener.onAnswer(plan, paid);
    }
}
