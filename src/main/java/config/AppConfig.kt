package config

import android.service.notification.StatusBarNotification
import com.symerex.client.connect.core.AppManager

/**
 * Facts about this app that screens and services check against.
 */
object AppConfig {

    /** Whether the notification was posted by this app (its package is the app's own). */
    @JvmStatic
    fun isAppNotification(notification: StatusBarNotification): Boolean =
        notification.packageName == AppManager.context.packageName
}
