package com.symerex.client.connect.core.util

import android.text.format.DateFormat
import com.symerex.client.connect.core.AppManager

/** Settings of the device the app runs on. */
object DeviceUtils {

    /** Whether the device shows times in 24-hour form (its system setting). */
    @JvmStatic
    fun is24HourFormat(): Boolean = DateFormat.is24HourFormat(AppManager.context)
}
