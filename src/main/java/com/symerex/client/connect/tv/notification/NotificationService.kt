/*
 * Android notification listener that keeps the shared NotificationHelper's list of active
 * notifications in step with the system. isListenerConnected is set on connect and cleared on
 * disconnect, and refreshNotifications reads the active notifications only while it is true. A
 * SecurityException during the read is caught and logged. On disconnect the service asks to be
 * rebound on API 24 and later. Posted and removed events refresh only for the app's own
 * notifications or the now-playing tag, and a posted now-playing notification refreshes only while
 * the helper's state is NONE.
 */
package com.symerex.client.connect.tv.notification

import android.app.Notification
import android.content.ComponentName
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import config.AppConfig
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.notification.NotificationHelper

class NotificationService : NotificationListenerService() {
    var isListenerConnected = false

    val notificationHelper = AppManager.appDependencies.notificationHelperProvider.get()
    fun refreshNotifications() {
        try {
            if (isListenerConnected) {
                val activeNotifications = activeNotifications
                notificationHelper.updateActiveNotifications(activeNotifications!!)
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
            Logger2.getInstance().error(
                "NotificationListener",
                "Exception in updateNotifications: $e"
            )
        }
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        Logger2.getInstance().debug("NotificationListener", "#onListenerConnected()")
        isListenerConnected = true
        // Refreshes right away so the helper catches notifications that were posted before the
        // listener was bound.
        refreshNotifications()
    }

    override fun onListenerDisconnected() {
        Logger2.getInstance().info("NotificationListener", "#onListenerDisconnected()")
        isListenerConnected = false
        // Notification listener disconnected - requesting rebind
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // requestRebind exists only from API 24 (N), hence the version check; on older
            // releases the listener just stays disconnected.
            requestRebind(ComponentName(this, NotificationService::class.java))
        }
    }

    override fun onNotificationPosted(
        notification: StatusBarNotification?,
        rankingMap: RankingMap?
    ) {
        if (notification != null) {
            val extras = notification.notification.extras
            val title = extras.getString(Notification.EXTRA_TITLE, "")
            val text = extras.getString(Notification.EXTRA_TEXT, "")
            val id = notification.id
            val packageName = notification.packageName
            val postTime = notification.postTime
            val ongoing = notification.isOngoing
            val clearable = notification.isClearable
            // Built only for the debug log below; the title and text fall back to "" when the
            // extras lack them.
            val message = StringBuilder()
            message.append("Notification: ")
                .append(id)
                .append(" ")
                .append(title)
                .append(" ")
                .append(text)
                .append(" Origin Package: ")
                .append(packageName)
                .append("Time Posted: ")
                .append(postTime)
                .append(" Ongoing? ")
                .append(ongoing)
                .append(" isClearable? ")
                .append(clearable)
            Logger2.getInstance().debug(
                "NotificationListener",
                "#onNotificationPosted(): $message"
            )

            // Refresh for tracked notifications other than now-playing, or for
            // the now-playing one only while no notification state is set
            if (notification.tag.equals(
                    "Notification.NowPlaying",
                    ignoreCase = true
                ) || !AppConfig.isAppNotification(
                    notification
                )
            ) {
                if (!notification.tag.equals("Notification.NowPlaying", ignoreCase = true)
                    || notificationHelper.notificationState !== NotificationHelper.NotificationState.NONE
                ) {
                    return
                }
            }
            refreshNotifications()
        }
    }

    override fun onNotificationRemoved(
        notification: StatusBarNotification?,
        rankingMap: RankingMap?, reason: Int
    ) {
        // Unlike the posted case, a removed now-playing notification refreshes whatever the
        // helper's state is.
        if (notification != null && (AppConfig.isAppNotification(notification) ||
                    notification.tag.equals("Notification.NowPlaying", ignoreCase = true))
        ) {
            // Notification removed
            Logger2.getInstance().info("NotificationListener", "#onNotificationRemoved()")
            refreshNotifications()
        }
    }
}
