package app.device

import android.os.Build

/**
 * The Android SDK level of the device the app runs on.
 */
object AndroidVersion {

    @JvmField
    val SDK_INT: Int = Build.VERSION.SDK_INT

    val sdkInt: Int
        get() = SDK_INT

    val sdkVersion: Int
        get() = SDK_INT
}
