package com.symerex.client.connect.core.util

import android.content.Context
import android.os.Build
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.symerex.client.connect.core.AppManager

/**
 * Facts about the device the app runs on.
 */
class DeviceInfo(val context: Context) {

    /** True on devices made by Amazon (Fire TV, Fire tablets), which have no Google Play Services. */
    fun isAmazonDevice(): Boolean = "Amazon".equals(Build.MANUFACTURER, ignoreCase = true)

    /** The device kind's name (MOBILE, ANDROID_TV or FIRE_TV), as sent with media URL template requests. */
    fun getDeviceType(): String = AppManager.getDeviceType().name

    /**
     * Reads the advertising id from Google Play services; blocks while Play services answers.
     */
    fun loadAdvertisingId(context: Context) {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        advertisingId = info.id
        limitAdTracking = info.isLimitAdTrackingEnabled
    }

    /** The advertising id last read by [loadAdvertisingId]; null until then. */
    @Volatile
    var advertisingId: String? = null

    /** Whether the user limits ad tracking, as last read with the advertising id. */
    @Volatile
    var limitAdTracking: Boolean = false

    /** The app's label as the system shows it under its icon. */
    val clientAppName: String
        get() = context.applicationInfo.loadLabel(context.packageManager).toString()

    companion object {
        /** The client application's id: the app's package name. */
        @JvmStatic
        fun getClientId(): String = AppManager.context.packageName

        /** The app's name in the user's language. */
        @JvmStatic
        fun getAppName(): String = AppManager.getAppName()


        /** True on Kindle Fire tablets, whose model names start with "KF" or "Kindle". */
        @JvmStatic
        fun isKindleDevice(): Boolean = Build.MODEL.startsWith("KF") || Build.MODEL.startsWith("Kindle")
    }
}
