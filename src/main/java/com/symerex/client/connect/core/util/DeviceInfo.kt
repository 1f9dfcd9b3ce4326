package com.symerex.client.connect.core.util

import android.content.Context
import android.os.Build
import com.symerex.client.connect.core.AppManager

/**
 * Facts about the device the app runs on.
 */
class DeviceInfo(val context: Context) {

    /** True on devices made by Amazon (Fire TV, Fire tablets), which have no Google Play Services. */
    fun isAmazonDevice(): Boolean = "Amazon".equals(Build.MANUFACTURER, ignoreCase = true)

    /** The device kind's name (MOBILE, ANDROID_TV or FIRE_TV), as sent with media URL template requests. */
    fun getDeviceType(): String = AppManager.getDeviceType().name

    companion object {
        /** True on Kindle Fire tablets, whose model names start with "KF" or "Kindle". */
        @JvmStatic
        fun isKindleDevice(): Boolean = Build.MODEL.startsWith("KF") || Build.MODEL.startsWith("Kindle")
    }
}
