package location

import android.location.Location
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.util.PreferencesManager
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The device location as the startup's LocationTask refreshes it: [getLocation] asks the platform
 * for a fix (through [LocationDetectionManager]), [saveLocation] keeps the last known fix in the
 * preferences and [notifyLocationChanged] tells the subscribers of [locationChanges].
 */
class LocationManager {

    /** Tells its subscribers each location that [notifyLocationChanged] announces. */
    val locationChanges: PublishSubject<Location> = PublishSubject.create()

    /** Asks for the device location; returns the last known fix, or null while none is known. */
    fun getLocation(): Location? {
        LocationDetectionManager.requestLocation()
        return LocationDetectionManager.lastLocation
    }

    /** Stores the last known fix as "latitude,longitude"; nothing is stored without one. */
    fun saveLocation() {
        val location = LocationDetectionManager.lastLocation ?: return
        val editor = PreferencesManager.getInstance().editor
        editor.putString(KEY_LAST_LOCATION, "${location.latitude},${location.longitude}")
        editor.apply()
    }

    /** Announces the last known fix to [locationChanges]; nothing is announced without one. */
    fun notifyLocationChanged() {
        val location = LocationDetectionManager.lastLocation ?: return
        locationChanges.onNext(location)
    }

    companion object {
        private const val KEY_LAST_LOCATION = "last_device_location"
    }
}
