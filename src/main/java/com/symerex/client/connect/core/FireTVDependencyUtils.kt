package com.symerex.client.connect.core

import com.symerex.client.connect.core.util.DeviceType

/** What the app makes only on Fire TV devices. */
object FireTVDependencyUtils {

    /** The Fire TV launcher integration: made on first use, and only on a Fire TV (null elsewhere). */
    @JvmStatic
    val integration: Lazy<FireTvIntegration?> = lazy {
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) FireTvIntegration(AppManager.context) else null
    }
}
