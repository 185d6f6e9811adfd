/*
 * Wraps one private SharedPreferences file behind typed put and get methods on a single shared
 * object, reachable as instance, INSTANCE or Companion. Every method first checks the static
 * handle for null, so puts then do nothing and gets return the caller's default. Each put opens
 * its own editor and calls apply, which updates the in-memory values at once and writes to disk in
 * the background. Values written as one type must be read back with the same type, because
 * SharedPreferences throws ClassCastException on a mismatch.
 */
package com.teltavo.videospeedometer.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltavo.videospeedometer.App;

public final class Prefs {

    public static final Prefs instance = new Prefs();

    public static final Prefs INSTANCE = instance;

    public static final Prefs Companion = instance;

    /**
     * Resolved once, when this class first loads, so App.getInstance() must already return the
     * application by then.
     */
    private static final SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(AppConstants.instance.getPrefsName(), Context.MODE_PRIVATE);

    private Prefs(){}

    /**
     * Each call commits alone, so saving several keys makes several separate background writes
     * rather than one batch.
     */
    public final void putInt(String key, int value) {
        // Copies the static handle into a local before the null check and the chained calls that
        // follow.
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        if (sharedPreferences != null) {
            android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                android.content.SharedPreferences.Editor putInt = editor.putInt(key, value);
                if (putInt != null) {
                    putInt.apply();
                }
            }
        }
    }

    public final void putString(String key, String value) {
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        if (sharedPreferences != null) {
            android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                android.content.SharedPreferences.Editor putString = editor.putString(key, value);
                if (putString != null) {
                    putString.apply();
                }
            }
        }
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        if (sharedPreferences != null) {
            android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                android.content.SharedPreferences.Editor putBoolean = editor.putBoolean(key, value);
                if (putBoolean != null) {
                    putBoolean.apply();
                }
            }
        }
    }

    /**
     * Returns the default value when preferences are unavailable or the key is absent.
     */
    public final int getInt(String key, int defValue) {
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        return sharedPreferences != null ? sharedPreferences.getInt(key, defValue) : defValue;
    }

    /**
     * Reading a key that was stored as an int fails with a ClassCastException rather than widening
     * the value to a long.
     */
    public final long getLong(String key, long defValue) {
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        return sharedPreferences != null ? sharedPreferences.getLong(key, defValue) : defValue;
    }

    /**
     * Returns null only when defValue is null; for example, a missing key with defValue "km"
     * returns "km".
     */
    public final String getString(String key, String defValue) {
        String string;
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        if (sharedPreferences != null) {
            string = sharedPreferences.getString(key, defValue);
            if (string != null) {
                return string;
            }
        }
        // Fall back to the default when there are no preferences or no stored value.
        string = defValue;
        return string;
    }

    public final boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        return sharedPreferences != null ? sharedPreferences.getBoolean(key, defValue) : defValue;
    }

}
