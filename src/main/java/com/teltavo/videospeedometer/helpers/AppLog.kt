/*
 * Both functions show a short toast through the App's static context, so they work without a
 * screen's own context; showMessage is an alias.
 */
package com.teltavo.videospeedometer.helpers

import android.widget.Toast
import com.teltavo.videospeedometer.App

/** Short messages to the user, as toasts over whatever screen is showing. */
object AppLog {
    fun show(message: String) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(message: String) = show(message)
}
