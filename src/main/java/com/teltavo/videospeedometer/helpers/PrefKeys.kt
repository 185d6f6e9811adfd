package com.teltavo.videospeedometer.helpers

/**
 * Names of the preference keys that the newer screens read and write.
 */
object PrefKeys {
    /** Boolean: set by a paid answer from the store. */
    val premium = "is_premium"
}
