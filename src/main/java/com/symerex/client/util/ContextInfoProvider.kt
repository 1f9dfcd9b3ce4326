package com.symerex.client.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings

/** Identifiers of this device, user and app build, read from a context. */
class ContextInfoProvider(val context: Context) {

    val deviceId: String
        get() = getDeviceId(context)

    val buildNumber: String
        get() = getBuildNumber(context)

    companion object {

        @JvmStatic
        fun from(context: Context): ContextInfoProvider = ContextInfoProvider(context)

        /** The device's Android id; "" when the platform gives none. */
        @JvmStatic
        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        /** The app's version code, or "" when the package can't be read. */
        @JvmStatic
        fun getBuildNumber(context: Context): String {
            return try {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                info.longVersionCode.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
        }

        @JvmStatic
        fun getOsVersion(): String = Build.VERSION.RELEASE

        /** The id of the Android user the app runs under (0 for the device owner). */
        @JvmStatic
        fun getUserId(context: Context): String = (Process.myUid() / 100000).toString()
    }
}
