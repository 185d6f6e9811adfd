package com.teltavo.videospeedometer.common;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltavo.videospeedometer.App;

/**
 * Keeps one shared instance in a static field. Callers reach it through companion.
 */
public final class Analytics {

    public static Analytics instance;

    public static final Companion2 companion = new Companion2();

    public static final Companion2 Companion = companion;

    public static final class Companion2 {

        private Companion2() {
        }

        public final Analytics getInstance() {
            return Analytics.getInstance();
        }

        public final void setInstance(Analytics analytics) {
           Analytics.setInstance(analytics);
        }

        // Lazily creates the shared instance on first access.
        public final Analytics getOrCreateInstance() {
            Companion2 companion = this;
            if (companion.getInstance() == null) {
                companion.setInstance(new Analytics());
            }
            return companion.getInstance();
        }

    }

    /**
     * Returns null until setInstance or getOrCreateInstance has stored an instance.
     */
    public static final Analytics getInstance() {
        return instance;
    }

    public static final void setInstance(Analytics analytics) {
        instance = analytics;
    }

    /**
     * Logs a "select_content" event. The id is sent as decimal text, so itemId 3 becomes item_id "3".
     * The content type is always "image".
     */
    public final void logSelectContent(Context context, int itemId, String itemName) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemId));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logs the event under its own name, with the screen it happened on.
     */
    public final void logEvent(String event, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screen);
        FirebaseAnalytics.getInstance(App.getContext()).logEvent(event, bundle);
    }

}
