package com.symerex.client.connect.core.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat

/**
 * The app-wide state of the location-permission flow: whether the flow is showing
 * ([inProgress]) and how the permission is to be asked for ([state]).
 */
class SharedInstanceHolder private constructor() {

    /** True while the permission flow is showing, so a second one is not started. */
    @JvmField
    var inProgress = false

    /**
     * [STATE_ASK]: the system permission request is shown. [STATE_DONT_ASK_AGAIN]: the user chose
     * not to be asked again, so the app's settings screen is opened instead.
     */
    @JvmField
    var state = STATE_ASK

    /** Shows the permission step that [state] names over [activity]. */
    fun showPermissionInfo(activity: Activity) {
        if (state == STATE_DONT_ASK_AGAIN) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null))
            activity.startActivity(intent)
        } else {
            ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION_PERMISSION)
        }
    }

    companion object {
        const val STATE_ASK = 1
        const val STATE_DONT_ASK_AGAIN = 2
        const val REQUEST_LOCATION_PERMISSION = 1

        private val shared by lazy { SharedInstanceHolder() }

        @JvmStatic
        fun getInstance(): SharedInstanceHolder = shared
    }
}
