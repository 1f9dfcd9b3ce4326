package device

import android.os.Build
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.DeviceType

/**
 * The device the app runs on: its kind (phone, Android TV, Fire TV), maker and model, read once by
 * [initialize]; the one copy is [instance].
 */
class DeviceProfile private constructor() {

    /** The device kind; null until [initialize] ran. */
    var deviceType: DeviceType? = null
        private set

    var manufacturer: String = ""
        private set

    var model: String = ""
        private set

    /** Reads the device's kind, maker and model; later calls keep the first reading. */
    @Synchronized
    fun initialize() {
        if (deviceType != null) {
            return
        }
        manufacturer = Build.MANUFACTURER
        model = Build.MODEL
        deviceType = AppManager.getDeviceType()
    }

    companion object {
        @JvmStatic
        val instance = DeviceProfile()
    }
}
