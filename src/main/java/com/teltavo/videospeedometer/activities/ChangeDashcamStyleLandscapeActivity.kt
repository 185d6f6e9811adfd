/*
 * Shows a plain list of style names. A tap saves the tapped name as a string under the style key
 * and closes the screen. A subclass swaps in another list by overriding styles.
 */
package com.teltavo.videospeedometer.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.teltavo.videospeedometer.common.Prefs
import com.teltavo.videospeedometer.helpers.PrefKeys

/**
 * Lists the car's speedometer styles (the car records in landscape); a tap stores the style that the
 * onboarding and the recording screens read, and closes.
 */
open class ChangeDashcamStyleLandscapeActivity : AppCompatActivity() {

    /**
     * Open so that the portrait subclass can supply its list. onCreate reads it through the
     * override, so the adapter and the click handler see the same array.
     */
    open val styles = CAR_STYLES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, styles)
        list.setOnItemClickListener { _, _, position, _ ->
            Prefs.instance.putString(PrefKeys.styleKey, styles[position])
            finish()
        }
        setContentView(list)
    }

    companion object {
        /** The car screen shows "Analog1" and "Analog2" as analog dials, any other as digital. */
        @JvmField val CAR_STYLES = arrayOf("Default", "Analog1", "Analog2", "Digital1")
        /** The bike screen shows "Mapocam" and "Speedomap" over a map, any other as the bike dial. */
        @JvmField val BIKE_STYLES = arrayOf("Default", "Analog1Portrait", "Mapocam", "Speedomap")
    }
}
