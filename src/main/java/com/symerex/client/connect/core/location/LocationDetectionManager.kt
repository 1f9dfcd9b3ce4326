package com.symerex.client.connect.core.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2

/**
 * Finds where the device is, from the network location provider: the last known location at once,
 * then updates every [POLL_INTERVAL_MS] until [stopPolling]. Without the location permission, or
 * with network location off, nothing is asked for and [lastLocation] stays as it was.
 */
object LocationDetectionManager {

    /** True from a request until its first location update arrives. */
    @JvmField
    var detecting = false

    /** The last location found; null before any was found. */
    @JvmField
    var lastLocation: Location? = null

    private var pollingListener: LocationListener? = null

    private fun locationManager(): LocationManager =
        AppManager.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Reads the last known location and starts the periodic updates if they are not running. */
    @JvmStatic
    fun requestLocation() {
        val context = AppManager.context
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            Logger2.getInstance().debug(TAG, "no location permission")
            return
        }
        val manager = locationManager()
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Logger2.getInstance().debug(TAG, "network location is off")
            return
        }
        manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let { lastLocation = it }
        if (pollingListener == null) {
            detecting = true
            val listener = LocationListener { location ->
                lastLocation = location
                detecting = false
            }
            pollingListener = listener
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, POLL_INTERVAL_MS, 0f,
                listener, Looper.getMainLooper())
        }
    }

    /** Forgets the last location and asks for it again. */
    @JvmStatic
    fun recheck() {
        lastLocation = null
        requestLocation()
    }

    /** Ends a request that is waiting for its first location. */
    @JvmStatic
    fun stopLocationDetection() {
        detecting = false
    }

    /** Stops the periodic location updates. */
    @JvmStatic
    fun stopPolling() {
        pollingListener?.let { locationManager().removeUpdates(it) }
        pollingListener = null
    }

    private const val TAG = "LocationDetectionManager"
    private const val POLL_INTERVAL_MS = 15 * 60 * 1000L
}
