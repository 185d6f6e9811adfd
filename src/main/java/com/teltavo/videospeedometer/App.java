/*
 * Android creates this Application once per process, before any activity or service. onCreate
 * publishes it through static getters for code without a Context, then makes the shared
 * singletons.
 */
package com.teltavo.videospeedometer;

import android.app.Application;
import android.content.Context;

import com.teltavo.videospeedometer.common.Analytics;
import com.teltavo.videospeedometer.media.AppHelper;

/**
 * The application. Keeps itself for the callers that read it statically, and creates the shared
 * instances that they read without creating them.
 */
public class App extends Application {

    private static App instance;

    public static Context context;

    private final AppContainer appContainer = new AppContainer();

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public AppContainer appContainer() {
        return appContainer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are null until here, so a static read from code that runs before onCreate
        // gets null.
        instance = this;
        context = this;
        Analytics.companion.getOrCreateInstance();
        AppHelper.companion.getOrCreateInstance();
    }
}
