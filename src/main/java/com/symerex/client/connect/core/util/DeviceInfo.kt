package com.symerex.client.connect.core.util

import android.content.Context
import android.os.Build

/**
 * Facts about the device the app runs on.
 */
class DeviceInfo(val context: Context) {

    /** True on devices made by Amazon (Fire TV, Fire tablets), which have no Google Play Services. */
    fun isAmazonDevice(): Boolean = "Amazon".equals(Build.MANUFACTURER, ignoreCase = true)

    companion object {
        /** True on Kindle Fire tablets, whose model names start with "KF" or "Kindle". */
        @JvmStatic
        fun isKindleDevice(): Boolean = Build.MODEL.startsWith("KF") || Build.MODEL.startsWith("Kindle")
    }
}
