package com.symerex.client.connect.core.notification

import android.service.notification.StatusBarNotification
import com.symerex.client.connect.core.util.PreferencesManager
import config.AppConfig

/**
 * The app's own notifications that are showing, as the TV notification listener
 * (NotificationService) reads them from the status bar, and what they amount to
 * ([notificationState]): none, the now-playing notification, or others.
 */
class NotificationHelper(val preferencesManager: PreferencesManager) {

    enum class NotificationState {
        /** None of the app's notifications shows. */
        NONE,

        /** The app's now-playing notification shows. */
        NOW_PLAYING,

        /** Other notifications of the app show. */
        ACTIVE
    }

    /** The app's notifications showing at the last update; empty before the first. */
    var activeNotifications: List<StatusBarNotification> = emptyList()

    var notificationState = NotificationState.NONE

    /** Keeps the app's own notifications among [notifications] (all those showing) and their state. */
    fun updateActiveNotifications(notifications: Array<StatusBarNotification>) {
        activeNotifications = notifications.filter { AppConfig.isAppNotification(it) }
        notificationState = when {
            activeNotifications.isEmpty() -> NotificationState.NONE
            activeNotifications.any { NOW_PLAYING_TAG.equals(it.tag, ignoreCase = true) } -> NotificationState.NOW_PLAYING
            else -> NotificationState.ACTIVE
        }
    }

    companion object {
        /** The tag of the app's now-playing notification. */
        const val NOW_PLAYING_TAG = "Notification.NowPlaying"
    }
}
