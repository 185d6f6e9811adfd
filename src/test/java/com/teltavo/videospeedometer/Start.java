/*
 * Builds the chosen activity through its full startup under Robolectric, then walks its window's
 * view tree depth first and prints each visible, non-empty text in layout order. It is run as a
 * test only so that Robolectric can host it, and it asserts nothing.
 */
package com.teltavo.videospeedometer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program under Robolectric, its host here: the launcher activity, or the activity class named by
 * -Dactivity=..., and prints the visible texts of its view tree. Not part of the test suite (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        // A missing or empty property falls back to the package's launch intent, so with no
        // argument the launcher screen is shown.
        Intent intent = name == null || name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // asSubclass throws ClassCastException when the named class is not an Activity, so a wrong
        // name fails before anything is built.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() moves the activity through create, start and resume, so views filled in during
        // any of those steps are present before printing.
        View root = Robolectric.buildActivity(activity, intent).setup().get().getWindow().getDecorView();
        System.out.println("== " + activity.getSimpleName());
        print(root);
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, since no child of a view that is not shown can
        // be shown.
        if (!view.isShown()) return;
        // Empty texts are skipped, so only labels that would be visible are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
